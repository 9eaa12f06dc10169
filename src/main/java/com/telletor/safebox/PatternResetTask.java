/*
 * Delayed task that clears the setup pattern view after a wrong confirmation and lets the user
 * draw again.
 */
package com.telletor.safebox;

final class PatternResetTask implements Runnable {

	final SetPatternCompleteListener owner;

	PatternResetTask(SetPatternCompleteListener onCompleteListener) {
		this.owner = onCompleteListener;
	}

	@Override
	public final void run() {
		owner.activity.patternView.clearPattern();
		owner.activity.patternView.enableInput();
	}

}

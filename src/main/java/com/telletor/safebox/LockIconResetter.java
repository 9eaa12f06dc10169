/*
 * Delayed task that returns the password activity's pattern view to a blank state that accepts
 * input, and restores the normal lock icon.
 */
package com.telletor.safebox;

import com.telletor.iFileApp.R;

final class LockIconResetter implements Runnable {

	final SafeBoxPassWordVerifyListener holder;

	LockIconResetter(SafeBoxPassWordVerifyListener listener) {
		holder = listener;
	}

	@Override
	public final void run() {
		holder.activity.lockPatternView.clearPattern();
		holder.activity.lockPatternView.enableInput();
		holder.activity.lockIcon.setImageResource(R.drawable.box_lock_icon);
	}
}

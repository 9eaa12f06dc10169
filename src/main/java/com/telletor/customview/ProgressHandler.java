/*
 * Advances a RoundProgressBar on this handler's thread: each 256 message while running adds
 * progressStep and redraws, and once currentProgress passes targetProgress the bar finishes, the
 * target resets to maxProgress and the timer stops.
 */
package com.telletor.customview;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler {

	private final RoundProgressBar bar;

	ProgressHandler(RoundProgressBar bar) {

		this.bar = bar;
	}

	@Override
	public final void handleMessage(Message m) {

		// 256: progress tick posted by ProgressTask
		if (m.what == 256 && bar.running) {
			bar.currentProgress = bar.currentProgress + bar.progressStep;
			bar.updateProgress((int)bar.currentProgress);

			if (bar.currentProgress > bar.targetProgress) {
				bar.finishProgress();
				bar.targetProgress = bar.maxProgress;
				if(bar.timer != null) {
					bar.timer.cancel();
					bar.clearTimer();
				}
			}
		}
	}
}

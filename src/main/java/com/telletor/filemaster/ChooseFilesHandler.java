/*
 * Runs the file picker's UI steps on the handler's thread, selected by message code. Code 0
 * redraws the list, 1 closes the picker after a finished copy, 2 reports a failure, and 3 updates
 * the progress display.
 */
package com.telletor.filemaster;

import android.os.Handler;
import android.os.Message;

import com.telletor.iFileApp.R;

final class ChooseFilesHandler extends Handler {
	final ChooseFilesActivity activity;

	ChooseFilesHandler(ChooseFilesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			activity.adapter.notifyDataSetChanged();
			activity.hideLoading();
			break;
		case 1:
			// idle is set before finishing, marking the copy as no longer running.
			activity.idle = true;
			activity.dismissProgress();
			activity.finish();
			activity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.slide_out_right);
			break;
		case 2:
			activity.dismissProgress();
			activity.showError(activity.getResources().getString(
					R.string.box_addboxfailed_txt));
			break;
		case 3:
			// When totalSize is 0, no percent is computed, so the bar keeps the last percent it
			// had instead of dividing by zero.
			if (activity.totalSize != 0) {
				activity.progressPercent = (int) (activity.progress / activity.totalSize * 100.0);
				activity.messageText.setText(activity.progressPercent + "%");
			}
			activity.progressBar.setProgress(activity.progressPercent);
			break;
		}
	}
}

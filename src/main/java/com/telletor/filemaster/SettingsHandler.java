package com.telletor.filemaster;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the UI thread what the settings screen's worker threads report: message 0 says the
 * thumbnail cache has been emptied, so the waiting dialog closes.
 */
final class SettingsHandler extends Handler {
	final MyPreferenceActivity activity;

	SettingsHandler(MyPreferenceActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			activity.dismissLoadingDialog();
			break;
		default:
			break;
		}
	}
}

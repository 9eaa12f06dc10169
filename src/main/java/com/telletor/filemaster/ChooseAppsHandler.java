package com.telletor.filemaster;

import android.os.Handler;
import android.os.Message;

final class ChooseAppsHandler extends Handler {
	final ChooseAppsActivity activity;

	ChooseAppsHandler(ChooseAppsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Message 0 arrives after loading. It shows the apps in the current sort and then hides
		// the spinner.
		case 0:
			activity.sortApps(activity.sortMode);
			activity.hideProgressBar();
			break;
		}
	}
}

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
		// Message 0 arrives after loading. It shows filteredApps and then refreshes the screen.
		case 0:
			activity.showApps(activity.filteredApps);
			ChooseAppsActivity.refreshView(activity);
			break;
		}
	}
}

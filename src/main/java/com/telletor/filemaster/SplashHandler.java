/*
 * Handles the messages LoadRecentThread sends: 0 when no saved lists exist, 1 when some do, 2
 * after its 500 ms wait, and 3 or 4 when there are more than 200 documents or APKs.
 */
package com.telletor.filemaster;

import android.os.Handler;
import android.os.Message;

import com.telletor.common.ScanManager;

final class SplashHandler extends Handler {
	final SplashActivity	activity;

	SplashHandler(SplashActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			ScanManager.getInstance().scanFiles(false, false);
			break;
		case 1:
			ScanManager.getInstance().markFilesScanned();
			// An exception from startLoadThread skips loadVideos.
			try {
				activity.startLoadThread();
				ScanManager.getInstance().loadVideos(activity, false);
			} catch (Exception e) {
				// ignored
			}
			break;
		case 2:
			activity.openNextScreen();
			break;
		case 3:
			activity.startInitThread();
			break;
		case 4:
			activity.startPrepareThread();
			break;
		default:
			break;
		}
	}
}

package com.telletor.filemaster;

import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;

import java.io.File;

/**
 * Deletes every cached thumbnail and icon in ScanManager.tempFolder (the folder itself stays),
 * then sends message 0 to the settings screen's handler.
 */
final class ClearBufferThread extends Thread {
	final MyPreferenceActivity activity;

	ClearBufferThread(MyPreferenceActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		File[] files = new File(ScanManager.tempFolder).listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				FileUtils.deleteFile(files[i]);
			}
		}
		activity.handler.sendEmptyMessage(0);
	}
}

/*
 * Counts a folder's contents off the UI thread. It clears the activity's totals, then sends
 * modeFile so the display shows the zeroed values. It then hands the top-level listing to
 * countFiles.
 */
package com.telletor.filemaster;

import java.io.File;

final class FolderSizeThread
	extends Thread {
	final FileSearchActivity activity;
	private final String path;

	FolderSizeThread(FileSearchActivity activity, String p) {
		this.activity = activity;
		path = p;
	}

	public final void run() {
		activity.dirCount = 0;
		activity.fileCount = 0;
		activity.totalBytes = 0;
		activity.totalSizeText = "0B";
		activity.handler.sendEmptyMessage(activity.modeFile);
		File[] files = new File(path).listFiles();
		activity.countFiles(files);
	}
}

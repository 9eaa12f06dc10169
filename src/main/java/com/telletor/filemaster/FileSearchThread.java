package com.telletor.filemaster;

import java.io.File;

/**
 * Resets the search state, shows zero counts, then scans path.
 */
final class FileSearchThread
	extends Thread {
	final FileSearchActivity activity;
	private final String path;

	FileSearchThread(FileSearchActivity activity, String p) {
		this.activity = activity;
		path = p;
	}

	public final void run() {
		FileSearchActivity.clearResults(activity);
		FileSearchActivity.resetCounters(activity);
		FileSearchActivity.resetSearchState(activity);
		activity.totalSize = "0B";
		activity.searchHandler.sendEmptyMessage(1);
		// listFiles returns null when the path is missing or unreadable, and that null is passed
		// on.
		File[] files = new File(path).listFiles();
		FileSearchActivity.processFiles(activity, files);
	}
}

/*
 * Hands the file's absolute path to FileUtils.deleteRecursively off the UI thread, then sends
 * modeFolder to the activity's handler once that returns.
 */
package com.telletor.filemaster;

import com.telletor.common.FileUtils;

import java.io.File;

final class SearchDeleteThread
	extends java.lang.Thread {
	final FileSearchActivity activity;
	private final File file;

	SearchDeleteThread(FileSearchActivity activity, File f) {
		this.activity = activity;
		file = f;
	}

	public final void run() {
		FileUtils.deleteRecursively(activity, file.getAbsolutePath());
		activity.handler.sendEmptyMessage(activity.modeFolder);
	}
}

/*
 * Sorts the picker's file list by size in descending order off the UI thread. It then posts
 * message 0 so the handler redraws the list and hides the loading view.
 */
package com.telletor.filemaster;

import com.telletor.common.LocalFileSorter;

final class SortBySizeDescendingThread extends Thread {
	final ChooseFilesActivity activity;

	SortBySizeDescendingThread(ChooseFilesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		LocalFileSorter.sortBySizeDescending(activity.fileList);
		activity.handler.sendEmptyMessage(0);
	}
}

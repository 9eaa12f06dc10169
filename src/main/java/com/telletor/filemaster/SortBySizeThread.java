/*
 * Sorts the picker's file list in the sortBySize order off the UI thread, then posts message 0 to
 * redraw it.
 */
package com.telletor.filemaster;

import com.telletor.common.LocalFileSorter;

final class SortBySizeThread extends Thread {
	final ChooseFilesActivity activity;

	SortBySizeThread(ChooseFilesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		LocalFileSorter.sortBySize(activity.fileList);
		activity.handler.sendEmptyMessage(0);
	}
}

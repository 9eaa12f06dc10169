package com.telletor.safebox;

import com.telletor.common.FileSorter2;

/**
 * Sorts by extension in descending order, then posts message 0 to refresh.
 */
final class SortByExtensionDescThread extends Thread {

	final SafeBoxActivity activity;

	SortByExtensionDescThread(SafeBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		FileSorter2.sortByExtensionDesc(activity.files);
		activity.
				handler.sendEmptyMessage(0);
	}
}

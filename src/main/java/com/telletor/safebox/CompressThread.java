package com.telletor.safebox;

import com.telletor.common.FileSorter2;

/**
 * Sorts by name in descending order, then posts message 0 to refresh the list.
 */
final class CompressThread extends Thread {

	final SafeBoxActivity activity;

	CompressThread(SafeBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		FileSorter2.sortByNameDesc(activity.files);
		activity.
				handler.sendEmptyMessage(0);
	}
}

package com.telletor.safebox;

import com.telletor.common.BoxFileSorter;

/**
 * Sorts by time, newest first (menu 408), then posts message 0 to refresh.
 */
final class SortByTimeThread extends Thread {

	final SafeBoxActivity activity;

	SortByTimeThread(SafeBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		BoxFileSorter.sortByTime(activity.files);
		activity.
				handler.sendEmptyMessage(0);
	}
}

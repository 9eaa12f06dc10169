package com.telletor.safebox;

import com.telletor.common.FileSorter2;

/**
 * Sorts oldest first by time (menu 407), then posts message 0 to refresh the list.
 */
final class SortByTimeDescThread extends Thread {

	final SafeBoxActivity activity;

	SortByTimeDescThread(SafeBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		FileSorter2.sortByTimeDesc(activity.files);
		activity.
				handler.sendEmptyMessage(0);
	}
}

package com.telletor.safebox;

import com.telletor.common.BoxFileSorter;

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
		BoxFileSorter.sortByTimeDesc(activity.files);
		activity.
				handler.sendEmptyMessage(0);
	}
}

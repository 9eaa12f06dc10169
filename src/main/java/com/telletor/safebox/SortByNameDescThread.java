/*
 * Calls BoxFileSorter.sortByNameDesc on activity.files on its own thread, then posts message 0 to
 * the handler.
 */
package com.telletor.safebox;

import com.telletor.common.BoxFileSorter;

final class SortByNameDescThread extends Thread {

	final SafeBoxActivity activity;

	SortByNameDescThread(SafeBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		BoxFileSorter.sortByNameDesc(activity.files);
		activity.
				handler.sendEmptyMessage(0);
	}
}

/*
 * Calls BoxFileSorter.sortByName on activity.files on its own thread, then posts message 0 to the
 * handler.
 */
package com.telletor.safebox;

import com.telletor.common.BoxFileSorter;

final class SortByNameThread extends Thread {

	final SafeBoxActivity activity;

	SortByNameThread(SafeBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		BoxFileSorter.sortByName(activity.files);
		activity.
				handler.sendEmptyMessage(0);
	}
}

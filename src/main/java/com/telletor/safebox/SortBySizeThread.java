/*
 * Calls BoxFileSorter.sortBySize on activity.files on its own thread, then posts message 0 to the
 * handler.
 */
package com.telletor.safebox;

import com.telletor.common.BoxFileSorter;

final class SortBySizeThread extends Thread {

	final SafeBoxActivity activity;

	SortBySizeThread(SafeBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		BoxFileSorter.sortBySize(activity.files);
		activity.
				handler.sendEmptyMessage(0);
	}
}

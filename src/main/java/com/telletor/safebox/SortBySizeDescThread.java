/*
 * Calls BoxFileSorter.sortBySizeDesc on activity.files on its own thread, then posts message 0 to
 * the handler.
 */
package com.telletor.safebox;

import com.telletor.common.BoxFileSorter;

final class SortBySizeDescThread extends Thread {

	final SafeBoxActivity activity;

	SortBySizeDescThread(SafeBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		BoxFileSorter.sortBySizeDesc(activity.files);
		activity.
				handler.sendEmptyMessage(0);
	}
}

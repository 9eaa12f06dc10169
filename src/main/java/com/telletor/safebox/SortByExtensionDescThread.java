/*
 * Sorts the activity's files by extension, descending, on a worker thread, then sends message 0 to
 * its handler.
 */
package com.telletor.safebox;

import com.telletor.common.BoxFileSorter;

final class SortByExtensionDescThread extends Thread {

	final SafeBoxActivity activity;

	SortByExtensionDescThread(SafeBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		BoxFileSorter.sortByExtensionDesc(activity.files);
		activity.
				handler.sendEmptyMessage(0);
	}
}

/*
 * Calls BoxFileSorter.sortByExtension on activity.files on its own thread, then posts message 0 to
 * the handler.
 */
package com.telletor.safebox;

import com.telletor.common.BoxFileSorter;

final class SortByExtensionThread extends Thread {

	final SafeBoxActivity activity;

	SortByExtensionThread(SafeBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		BoxFileSorter.sortByExtension(activity.files);
		activity.
				handler.sendEmptyMessage(0);
	}
}

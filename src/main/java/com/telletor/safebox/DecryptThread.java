package com.telletor.safebox;

import com.telletor.common.FileSorter2;

/**
 * Sorts by extension in descending order, then posts message 0 to refresh.
 */
final class DecryptThread extends Thread {

	final SafeBoxActivity activity;

	DecryptThread(SafeBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		FileSorter2.sortByExtensionDesc(activity.files);
		activity.
				handler.sendEmptyMessage(0);
	}
}

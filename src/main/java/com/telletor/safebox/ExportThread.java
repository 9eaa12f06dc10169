package com.telletor.safebox;

import com.telletor.common.FileSorter2;

/**
 * Sorts by size in descending order, then posts message 0 to refresh the list.
 */
final class ExportThread extends Thread {

	final SafeBoxActivity activity;

	ExportThread(SafeBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		FileSorter2.sortBySizeDesc(activity.files);
		activity.
				handler.sendEmptyMessage(0);
	}
}

/*
 * Hides one file in the box on a background thread through FileTransfer, and FileProgressListener
 * adds the transferred bytes to the activity.
 */
package com.telletor.safebox;

import com.telletor.common.FileTransfer;

import java.io.File;

final class FileEncryptThread extends Thread {

	final SafeBoxActivity activity;

	private final File file;

	FileEncryptThread(SafeBoxActivity activity, File item) {
		this.activity = activity;
		this.file = item;
	}

	@Override
	public final void run() {
		try {
			// If the activity is already idle, hiding is skipped but message 6 is still sent.
			if (!activity.idle) {
				final FileTransfer transfer = new FileTransfer(activity);
				transfer.setProgressListener(new FileProgressListener(this));
				transfer.hideFile(file, "");
			}
			activity
					.handler.sendEmptyMessage(6);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception from the transfer reports 7 in place of 6.
			activity
					.handler.sendEmptyMessage(7);
		}
	}
}

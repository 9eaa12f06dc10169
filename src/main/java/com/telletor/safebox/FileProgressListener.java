/*
 * Adds each byte count reported by the encrypt thread's FileTransfer to the activity's
 * progressValue, then posts message 8 to its handler.
 */
package com.telletor.safebox;

final class FileProgressListener implements
		com.telletor.common.ProgressListener {

	final FileEncryptThread owner;

	FileProgressListener(FileEncryptThread thread) {
		this.owner = thread;
	}

	@Override
	public final void onBytesTransferred(long newBytesTransferred) {
		owner.activity.progressValue += newBytesTransferred;
		owner.activity.handler.sendEmptyMessage(8);
	}
}

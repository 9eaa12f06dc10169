/*
 * Transfer callback that PasteFilesThread hands to copyDirectory when it copies a folder. It
 * zeroes doneCount on start, copies done and total into the fragment and posts message 13 on each
 * progress report, and records the finished name before posting message 14.
 */
package com.telletor.filemaster;

import com.telletor.common.TransferCallback;

final class CopyProgressListener implements TransferCallback{
	final PasteFilesThread owner;

	CopyProgressListener(PasteFilesThread f) {
		super();
		this.owner = f;
	}

	@Override
	public final void onStart() {
		owner.fragment.doneCount = 0.0;
	}

	@Override
	public final void onProgress(float done, long total) {
		owner.fragment.totalCount = total;
		owner.fragment.doneCount = done;
		owner.fragment.handler.sendEmptyMessage(13);
	}

	@Override
	public final void onFinished(String fileName) {
		owner.fragment.currentFileName = fileName;
		owner.fragment.handler.sendEmptyMessage(14);
	}
}

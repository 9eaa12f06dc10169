/*
 * Transfer callback that PasteFilesThread uses when a single-file move falls back to copyFile.
 * Start zeroes the fragment's doneCount. Progress stores the fraction and the total, then posts
 * message 13. Finish stores the path and posts message 14.
 */
package com.telletor.filemaster;

import com.telletor.common.TransferCallback;

final class MoveFileProgressListener implements TransferCallback{
	final PasteFilesThread owner;

	MoveFileProgressListener(PasteFilesThread f) {
		super();
		this.owner = f;
	}

	@Override
	public final void onStart() {
		owner.fragment.doneCount = 0.0;
	}

	@Override
	public final void onProgress(float progress, long total) {
		owner.fragment.totalCount = total;
		owner.fragment.doneCount = progress;
		owner.fragment.handler.sendEmptyMessage(13);
	}

	@Override
	public final void onFinished(String path) {
		owner.fragment.currentFileName = path;
		owner.fragment.handler.sendEmptyMessage(14);
	}
}

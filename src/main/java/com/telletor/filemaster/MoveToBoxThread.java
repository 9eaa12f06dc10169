package com.telletor.filemaster;

import com.telletor.common.ProgressListener;

import java.io.File;
import java.util.List;

/**
 * Hides the given files in the safe box through the fragment's pendingTask, adding each moved
 * file's bytes to doneCount (message 0 redraws the percentage). Message 1 follows when all are
 * done, 2 when something threw. The cancel button sets initialized, which stops further files.
 */
final class MoveToBoxThread extends Thread implements ProgressListener {
	final LocalFileManagerFragment fragment;
	private final List<File> files;

	MoveToBoxThread(LocalFileManagerFragment lfm, List<File> files) {
		super();
		this.fragment = lfm;
		this.files = files;
	}

	private static long sizeOf(File file) {
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long size = 0L;
		for (int i = 0; i < children.length; i++) {
			size += sizeOf(children[i]);
		}
		return size;
	}

	@Override
	public final void run() {
		try {
			fragment.doneCount = 0.0;
			long total = 0L;
			for (int i = 0; i < files.size(); i++) {
				total += sizeOf(files.get(i));
			}
			fragment.totalCount = total;
			fragment.pendingTask.setProgressListener(this);
			for (int i = 0; i < files.size() && !fragment.initialized; i++) {
				fragment.pendingTask.hideFile(files.get(i), "");
			}
			fragment.uiHandler.sendEmptyMessage(1);
		} catch (Exception e) {
			e.printStackTrace();
			fragment.uiHandler.sendEmptyMessage(2);
		}
	}

	@Override
	public final void onBytesTransferred(long bytes) {
		fragment.doneCount += bytes;
		fragment.uiHandler.sendEmptyMessage(0);
	}
}

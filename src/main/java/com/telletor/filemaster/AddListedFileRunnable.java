package com.telletor.filemaster;

import java.io.File;

/**
 * Adds a file that a worker thread has written to the fragment's list, on the thread that the list
 * adapters read it on.
 */
final class AddListedFileRunnable implements Runnable {
	final LocalFileManagerFragment fragment;
	private final File file;

	AddListedFileRunnable(LocalFileManagerFragment lfm, File file) {
		super();
		this.fragment = lfm;
		this.file = file;
	}

	@Override
	public final void run() {
		this.fragment.fileList.add(this.file);
	}
}

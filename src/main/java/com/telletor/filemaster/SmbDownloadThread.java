/*
 * Thread that calls the fragment's downloadSmbFile for one FileItem, so the call runs on this
 * thread instead of the caller's.
 */
package com.telletor.filemaster;

import com.telletor.common.FileItem;

final class SmbDownloadThread extends Thread {
	private final FileItem item;
	final LocalFileManagerFragment fragment;

	SmbDownloadThread(LocalFileManagerFragment lfm, FileItem aItem) {
		super();
		this.fragment = lfm;
		this.item = aItem;
	}

	@Override
	public final void run() {
		this.fragment.downloadSmbFile(this.item);
	}
}

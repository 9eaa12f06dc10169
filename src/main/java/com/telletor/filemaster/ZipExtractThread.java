/*
 * Unzips the archive off the UI thread using a FileArchiver stored on the fragment, so its
 * progress handler and cancelled flag are shared with the fragment. The archiver is cleared before
 * the result is sent. Message 12 means a normal finish. Message 15 means the job was cancelled or
 * an exception escaped.
 */
package com.telletor.filemaster;

import java.io.File;
import java.util.List;

final class ZipExtractThread
	extends Thread {
	final UnzipClickListener owner;
	private final File target;
	private final List outputList;

	ZipExtractThread(UnzipClickListener listener, File f, List l) {
		owner = listener;
		target = f;
		outputList = l;
	}

	public final void run() {
		owner.fragment.fileArchiver = new FileArchiver();
		owner.fragment.fileArchiver.progressHandler = owner.fragment.handler;
		try {
			owner.fragment.fileArchiver.unzipArchive(target.getAbsolutePath(),
				outputList);
			if (owner.fragment.fileArchiver.cancelled) {
				owner.fragment.fileArchiver = null;
				owner.fragment.handler.sendEmptyMessage(15);
			} else {
				owner.fragment.fileArchiver = null;
				owner.fragment.handler.sendEmptyMessage(12);
			}
		} catch (Exception e) {
			owner.fragment.fileArchiver = null;
			owner.fragment.handler.sendEmptyMessage(15);
			e.printStackTrace();
		}
	}
}

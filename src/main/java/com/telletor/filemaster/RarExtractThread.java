/*
 * Extracts a RAR archive into the archive's own folder off the UI thread. A fresh FileArchiver on
 * the fragment shares its progress handler and cancelled flag with the fragment while the job
 * runs. Message 12 means success. Message 15 is sent when extraction returns false, is cancelled,
 * or throws.
 */
package com.telletor.filemaster;

import java.io.File;
import java.util.List;

final class RarExtractThread
	extends Thread {
	final UnzipClickListener owner;
	private final File target;
	private final List outputList;

	RarExtractThread(UnzipClickListener listener, File f, List l) {
		owner = listener;
		target = f;
		outputList = l;
	}

	public final void run() {
		owner.fragment.fileArchiver = new FileArchiver();
		owner.fragment.fileArchiver.progressHandler = owner.fragment.handler;
		try {
			String rootDir = target.getParent() + "/";
			if (!owner.fragment.fileArchiver.extractRarArchive(target
				.getAbsolutePath(), rootDir, outputList)
				|| owner.fragment.fileArchiver.cancelled) {
				owner.fragment.fileArchiver = null;
				owner.fragment.handler.sendEmptyMessage(15);
			} else {
				owner.fragment.fileArchiver = null;
				owner.fragment.handler.sendEmptyMessage(12);
			}
		} catch (Exception e) {
			e.printStackTrace();
			owner.fragment.fileArchiver = null;
			owner.fragment.handler.sendEmptyMessage(15);
		}
	}
}

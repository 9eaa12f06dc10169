/*
 * Compresses files into zipName.zip in the first file's folder off the UI thread. On success the
 * zip is registered, put last in zipEntries, and message 3 is sent. Otherwise the output is
 * deleted and message 4 is sent.
 */
package com.telletor.filemaster;

import com.telletor.common.FileUtils;

import java.io.File;
import java.util.List;

final class ZipFilesThread
	extends java.lang.Thread {
	final CommonFragment fragment;
	private final List zipEntries;
	private final List files;
	private final String zipName;

	ZipFilesThread(CommonFragment f, List fs, String n, List e) {
		fragment = f;
		files = fs;
		zipName = n;
		zipEntries = e;
	}

	public final void run() {
		fragment.fileArchiver = new FileArchiver();
		fragment.fileArchiver.progressHandler = fragment.handler;
		// files needs at least one entry; its parent folder decides where the archive is written.
		String parent = ((File) files.get(0)).getParent();
		File zipFile = new File(parent + "/" + zipName + ".zip");
		try {
			fragment.fileArchiver.zipFiles(files, zipFile);
			if (!zipFile.exists() || fragment.fileArchiver.cancelled) {
				zipFile.delete();
				fragment.fileArchiver = null;
				fragment.handler.sendEmptyMessage(4);
			} else {
				fragment.fileArchiver = null;
				FileUtils.registerFileCategory(zipFile);
				// Removing first leaves a single entry when a zip of the same name already
				// existed.
				if (zipEntries.contains(zipFile)) {
					zipEntries.remove(zipFile);
				}
				zipEntries.add(zipFile);
				fragment.handler.sendEmptyMessage(3);
			}
		} catch (Exception e) {
			zipFile.delete();
			fragment.fileArchiver = null;
			fragment.handler.sendEmptyMessage(4);
			e.printStackTrace();
		}
	}
}

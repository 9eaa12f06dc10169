/*
 * Renames a folder off the UI thread, then reflects the change in fileList and the favourites and
 * sends message 6, or 16 if renameTo fails.
 */
package com.telletor.filemaster;

import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;

import java.io.File;
import java.util.List;

final class RenameFolderThread
	extends java.lang.Thread {
	final RenameClickListener owner;
	private final List fileList;
	private final String targetPath;
	private final File source;

	RenameFolderThread(
		RenameClickListener listener,
		File dir,
		String path,
		List l) {
		owner = listener;
		source = dir;
		targetPath = path;
		fileList = l;
	}

	public final void run() {
		File[] subfiles = source.listFiles();
		if (subfiles != null && subfiles.length > 0) {
			for (int i = 0; i < subfiles.length; i++) {
				// Only direct subfolders are taken out of the categories; files and deeper levels
				// are not visited here.
				if (subfiles[i].isDirectory()) {
					FileUtils.removeFromCategories(subfiles[i]);
				}
			}
		}
		File targetDir = new File(targetPath);
		if (source.renameTo(targetDir)) {
			FileUtils.runInBackground(owner.fragment.getActivity(), targetPath);
			// As with single files, the renamed folder goes to the end of fileList.
			fileList.remove(source);
			fileList.add(targetDir);
			if (ScanManager.favoriteFiles.contains(source)) {
				ScanManager.favoriteFiles.remove(source);
				ScanManager.favoriteFiles.add(targetDir);
			}
			owner.fragment.handler.sendEmptyMessage(6);
		} else {
			owner.fragment.handler.sendEmptyMessage(16);
		}
	}
}

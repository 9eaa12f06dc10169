package com.telletor.filemaster;

import com.telletor.common.FileEntry;
import com.telletor.common.FileItem;
import com.telletor.common.FileUtils;
import com.telletor.common.FilesAppDatabase;
import com.telletor.common.ScanManager;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * Moves every entry of ScanManager.recycleQueue into the recycle folder and records each one in
 * the database; message 3 then reloads the fragment's list.
 */
final class MoveToBackupThread extends Thread {
	final LocalFileManagerFragment fragment;

	MoveToBackupThread(LocalFileManagerFragment lfm) {
		super();
		this.fragment = lfm;
	}

	@Override
	public final void run() {
		// The head of the list is removed after each pass, so the loop ends once the list is
		// empty.
		while (ScanManager.recycleQueue.size() > 0) {
			FileItem target = ScanManager.recycleQueue.get(0);
			File source = new File(target.path);

			if (!new File(ScanManager.recycleFolder).exists()) {
				new File(ScanManager.recycleFolder).mkdirs();
			}

			String destPath = new StringBuilder(String.valueOf(ScanManager.recycleFolder)).append("/").append(source.getName()).toString();
			// A name clash gets a minute-resolution prefix, as in "202401011230_a.txt"; a name
			// still taken, as after two clashes within the same minute, gets one more.
			while (new File(destPath).exists()) {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
				String timestamp = formatter.format(Long.valueOf(System.currentTimeMillis()));
				destPath = new StringBuilder(String.valueOf(ScanManager.recycleFolder)).append("/").append(timestamp).append("_").append(new File(destPath).getName()).toString();
			}

			if (source.isDirectory()) {
				File destDir = new File(destPath);
				// renameTo fails across file systems. The copy plus delete is the fallback, and
				// the source is deleted only if the copy created the destination.
				if (!source.renameTo(destDir)) {
					FileUtils.copyDirectory(this.fragment.getActivity(), source.getAbsolutePath(), destPath, true, null, null);
					if (destDir.exists()) {
						FileUtils.deleteRecursively(this.fragment.getActivity(), source.getAbsolutePath());
					}
				}
			} else if (!source.renameTo(new File(destPath))) {
				FileUtils.copyFile(this.fragment.getActivity(), source.getAbsolutePath(), destPath, true, null);
			} else {
				FileUtils.removeFromCategories(source);
			}

			// The database entry is made only if something now exists at destPath. The list is
			// left to the UI thread (message 3 reloads it), as the list view may be laying it out.
			if (new File(destPath).exists()) {
				FileEntry dbEntry = new FileEntry(target, destPath);
				FilesAppDatabase.getInstance().insertRecycleItem(dbEntry);
			}

			if (ScanManager.recycleQueue.size() > 0) {
				ScanManager.recycleQueue.remove(0);
			}
		}
		this.fragment.uiHandler.sendEmptyMessage(3);
	}
}

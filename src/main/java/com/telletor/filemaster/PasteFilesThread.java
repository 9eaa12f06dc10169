/*
 * Worker that pastes clipboard items into the fragment's current folder. It takes items from the
 * head of ScanManager.pasteItems one at a time for as long as the fragment's pasting flag stays
 * true. Items with extraCount 1 are moved: it tries renameTo first and copies only when that
 * fails. Other items are copied. Progress listeners feed the fragment's counters and handler. Each
 * processed destination is put into fileList. After the loop, the collected paths go to
 * scanMediaFiles and message 5 is sent.
 */
package com.telletor.filemaster;

import com.telletor.common.FileItem;
import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class PasteFilesThread extends Thread {
	final LocalFileManagerFragment fragment;

	PasteFilesThread(LocalFileManagerFragment lfm) {
		super();
		this.fragment = lfm;
	}

	@Override
	public final void run() {
		List<String> pastedPaths = new ArrayList<String>();
		// Clearing pasting stops the loop before the next item, and items not yet processed stay
		// in pasteItems.
		while (ScanManager.pasteItems.size() > 0 && this.fragment.pasting) {
			FileItem srcItem = ScanManager.pasteItems.get(0);
			File srcFile = new File(srcItem.path);
			// A source equal to an entry of fileList is neither copied nor moved. That entry is
			// removed here, and the same path is added back below as newFile.
			if (this.fragment.fileList.contains(srcFile)) {
				this.fragment.fileList.remove(srcFile);
			} else if (srcFile.isDirectory()) {
				String destPath = new StringBuilder(String.valueOf(this.fragment.currentDir.getAbsolutePath())).append("/").append(srcFile.getName()).toString();
				File destFolder = new File(destPath);
				if (srcItem.extraCount == 1) {
					// A successful rename finishes the move with no copy; only a failed rename
					// falls back to copy plus delete.
					if (!srcFile.renameTo(destFolder)) {
						FileUtils.copyDirectory(this.fragment.getActivity(), srcFile.getAbsolutePath(), destPath, true, pastedPaths, new MoveProgressListener(this));
						// The source tree is deleted only if the destination exists and pasting
						// was not cancelled during the copy.
						if (destFolder.exists() && this.fragment.pasting) {
							FileUtils.runInBackground(this.fragment.getActivity(), destPath);
							FileUtils.deleteRecursively(this.fragment.getActivity(), srcFile.getAbsolutePath());
						}
					} else {
						// A rename reports the item at once: it sets doneCount equal to
						// totalCount, so the progress posted by message 13 shows it as complete.
						this.fragment.currentFileName = srcFile.getAbsolutePath();
						this.fragment.handler.sendEmptyMessage(14);
						this.fragment.doneCount = this.fragment.totalCount;
						this.fragment.handler.sendEmptyMessage(13);
						FileUtils.runInBackground(this.fragment.getActivity(), destPath);
					}
				} else {
					FileUtils.copyDirectory(this.fragment.getActivity(), srcFile.getAbsolutePath(), destPath, false, pastedPaths, new CopyProgressListener(this));
					if (destFolder.exists() && this.fragment.pasting) {
						FileUtils.runInBackground(this.fragment.getActivity(), destPath);
					}
				}
			} else {
				String destPath = new StringBuilder(String.valueOf(this.fragment.currentDir.getAbsolutePath())).append("/").append(srcFile.getName()).toString();
				File destFile = new File(destPath);
				if (srcItem.extraCount == 1) {
					if (!srcFile.renameTo(destFile)) {
						// The destination is rebuilt inline here and equals destPath.
						if (FileUtils.copyFile(this.fragment.getActivity(), srcFile.getAbsolutePath(), new StringBuilder(String.valueOf(this.fragment.currentDir.getAbsolutePath())).append("/").append(srcFile.getName()).toString(), true, new MoveFileProgressListener(this)) && this.fragment.pasting) {
							// Only a copy that succeeded and was not cancelled is added to
							// pastedPaths.
							pastedPaths.add(destPath);
						}
					} else {
						this.fragment.currentFileName = srcFile.getAbsolutePath();
						this.fragment.handler.sendEmptyMessage(14);
						this.fragment.doneCount = this.fragment.totalCount;
						this.fragment.handler.sendEmptyMessage(13);
						pastedPaths.add(destPath);
						FileUtils.removeFromCategories(srcFile);
					}
				} else if (FileUtils.copyFile(this.fragment.getActivity(), srcFile.getAbsolutePath(), destPath, false, new CopyFileProgressListener(this)) && this.fragment.pasting) {
					pastedPaths.add(destPath);
				}
			}

			// newFile is the destination path. Removing an equal entry first keeps fileList free
			// of duplicates. It is added even when the copy failed or pasting was cancelled.
			File newFile = new File(new StringBuilder(String.valueOf(this.fragment.currentDir.getAbsolutePath())).append("/").append(srcFile.getName()).toString());
			if (this.fragment.fileList.contains(newFile)) {
				this.fragment.fileList.remove(newFile);
			}
			this.fragment.fileList.add(newFile);
			// The size check keeps remove(0) from throwing if pasteItems is already empty.
			if (ScanManager.pasteItems.size() > 0) {
				ScanManager.pasteItems.remove(0);
			}
		}

		String[] scanPaths = pastedPaths.toArray(new String[pastedPaths.size()]);
		FileUtils.scanMediaFiles(this.fragment.getActivity(), scanPaths);
		// Sent even when the loop ended early because pasting was cleared.
		this.fragment.handler.sendEmptyMessage(5);
	}
}

/*
 * Applies the name typed in the rename dialog to source within the same parent folder. Folders go
 * to RenameFolderThread; files are renamed inline, then rescanned, re-registered, and swapped in
 * fileList and the favourites. Message 6 signals success and 16 failure.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;
import android.widget.EditText;

import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;

import java.io.File;
import java.util.List;

final class RenameClickListener
	implements android.content.DialogInterface.OnClickListener {
	final CommonFragment fragment;
	private final EditText nameInput;
	private final List fileList;
	private final File source;

	RenameClickListener(CommonFragment fragment, EditText e, File f, List l) {
		this.fragment = fragment;
		nameInput = e;
		source = f;
		fileList = l;
	}

	public final void onClick(DialogInterface dialog, int which) {
		String newName = nameInput.getText().toString();
		// The name is used as typed: "a.txt" in /sdcard/x gives /sdcard/x/a.txt, and the old
		// extension is not kept for you.
		String targetPath = source.getParent() + "/" + newName;
		// An entry that already has the new name is never replaced; that counts as a failed rename.
		if (new File(targetPath).exists()) {
			fragment.handler.sendEmptyMessage(16);
		} else if (source.isDirectory()) {
			new RenameFolderThread(this, source, targetPath, fileList).start();
		} else {
			FileUtils.removeFromCategories(source);
			File targetFile = new File(targetPath);
			if (source.renameTo(targetFile)) {
				FileUtils.scanMediaFiles(fragment.getActivity(), new String[] {
					targetPath
				});
				FileUtils.registerFileCategory(targetFile);
				// The old File is removed and the new one is appended at the end of fileList, not
				// put back at the old position.
				fileList.remove(source);
				fileList.add(targetFile);
				// Keeps the favourites list pointing at the new path.
				if (ScanManager.favoriteFiles.contains(source)) {
					ScanManager.favoriteFiles.remove(source);
					ScanManager.favoriteFiles.add(targetFile);
				}
				fragment.handler.sendEmptyMessage(6);
			} else {
				fragment.handler.sendEmptyMessage(16);
			}
		}
	}
}

/*
 * Handles the OK press of the new-item dialog and picks folder or text file by comparing the
 * dialog title. The new item is created under parentPath with the typed name. On success the File
 * joins createdFiles and is registered with the file categories. Message 8 then goes to the
 * fragment's handler. If the name is taken, only a toast appears.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

import com.telletor.common.FileUtils;
import com.telletor.iFileApp.R;

import java.io.File;
import java.util.List;

final class CreateFileDialogListener
	implements android.content.DialogInterface.OnClickListener {
	private final String parentPath;
	final CommonFragment fragment;
	private final android.widget.EditText nameInput;
	private final List createdFiles;
	private final String title;

	CreateFileDialogListener(
		CommonFragment f,
		String t,
		android.widget.EditText n,
		String p,
		List c) {
		fragment = f;
		title = t;
		nameInput = n;
		parentPath = p;
		createdFiles = c;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// The title must match the folder string plus a colon exactly, or the input is
		// treated as a text file name.
		if (title.equals(fragment.getString(R.string.createnewfolder) + ":")) {
			// The trailing slash is part of the name, so typing "docs" gives parentPath/docs/;
			// File drops that slash when it checks existence.
			String newName = nameInput.getText().toString() + "/";
			File folder = new File(parentPath + "/" + newName);
			if (!folder.exists()) {
				if (FileUtils.ensureDirectory(fragment.getActivity(), parentPath + "/"
					+ newName)) {
					createdFiles.add(folder);
					FileUtils.registerFileCategory(folder);
				}
				// Sent even when ensureDirectory returns false, so the handler hears back either
				// way.
				fragment.handler.sendEmptyMessage(8);
			} else {
				android.widget.Toast.makeText(fragment.getActivity(),
					fragment.getString(R.string.folder_exsited),
					android.widget.Toast.LENGTH_SHORT).show();
			}
		} else {
			// The .txt suffix is always appended, so typing "notes.txt" yields notes.txt.txt.
			String newName = nameInput.getText().toString() + ".txt";
			File newFile1 = new File(parentPath + "/" + newName);
			if (!newFile1.exists()) {
				try {
					if (FileUtils.createFileSafe(fragment.getActivity(), parentPath + "/"
						+ newName)) {
						createdFiles.add(newFile1);
						FileUtils.registerFileCategory(newFile1);
					}
					fragment.handler.sendEmptyMessage(8);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				android.widget.Toast.makeText(fragment.getActivity(),
					fragment.getString(R.string.txt_exsited),
					android.widget.Toast.LENGTH_SHORT).show();
			}
		}
	}
}

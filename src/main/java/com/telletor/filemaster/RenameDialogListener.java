/*
 * Dialog button listener for renaming an album folder. When built with rename false, any click
 * just dismisses the dialog. Otherwise it builds the target path from sourceFile's parent and the
 * typed name. That target must already be a directory or be created by ensureDirectory. It then
 * shows the loading dialog and hands the move to a RenameThread.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;
import android.widget.EditText;

import com.telletor.common.FileUtils;

import java.io.File;

final class RenameDialogListener implements DialogInterface.OnClickListener {
	private final File sourceFile;
	private final EditText nameInput;
	private final boolean rename;
	final LocalFileManagerFragment fragment;

	RenameDialogListener(
			LocalFileManagerFragment fm,
			boolean rename,
			EditText et,
			File f) {
		super();
		this.fragment = fm;
		this.rename = rename;
		this.nameInput = et;
		this.sourceFile = f;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (!this.rename) {
			dialog.dismiss();
			return;
		}

		String newDirName = this.nameInput.getText().toString();
		// Example: parent /sdcard/DCIM and typed name Trip give /sdcard/DCIM/Trip.
		String newDirPath = new StringBuilder(String.valueOf(this.sourceFile.getParent())).append("/").append(newDirName).toString();
		File newDir = new File(newDirPath);
		// Proceed only if the target is an existing directory or can be created
		if ((!newDir.exists() || !newDir.isDirectory())
				&& !FileUtils.ensureDirectory(this.fragment.getActivity(), newDirPath)) {
			// If the folder cannot be made, the dialog simply closes, with no rename and no
			// message.
			dialog.dismiss();
			return;
		}

		this.fragment.showLoadingDialog();
		new RenameThread(this, this.nameInput, this.sourceFile).start();
	}
}

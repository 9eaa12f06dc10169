/*
 * Dialog OK handler that starts an SmbRenameThread for the held file when the typed name differs
 * from the file's current name.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;
import android.widget.EditText;

import jcifs.smb.SmbFile;

final class RenameOkListener implements DialogInterface.OnClickListener {
	final SmbFileFragment			fragment;
	private final EditText			nameField;
	private final SmbFile			file;

	RenameOkListener(SmbFileFragment fragment, EditText nameField, SmbFile file) {
		this.fragment = fragment;
		this.nameField = nameField;
		this.file = file;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String newName = nameField.getText().toString();
		// Only this check trims: " a.txt " equals "a.txt" and nothing happens, while "b.txt "
		// reaches the thread untrimmed.
		if (!newName.trim().equals(file.getName())) {
			fragment.showLoadingDialog();
			new SmbRenameThread(this, newName, file).start();
			dialog.dismiss();
		}
	}
}

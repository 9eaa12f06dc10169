/*
 * Dialog OK handler that reads the typed folder name, shows the fragment's loading dialog and
 * hands the name to a CreateFolderThread.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;
import android.widget.EditText;

final class CreateFolderOkListener implements DialogInterface.OnClickListener {
	final SmbFileFragment	fragment;
	private final EditText	nameField;

	CreateFolderOkListener(SmbFileFragment fragment, EditText nameField) {
		this.fragment = fragment;
		this.nameField = nameField;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String folderName = nameField.getText().toString();
		fragment.showLoadingDialog();
		// The name is passed exactly as typed. The SMB work runs on its own thread, so this
		// callback returns at once.
		new CreateFolderThread(this, folderName).start();
		dialog.dismiss();
	}
}

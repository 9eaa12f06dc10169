/*
 * Closes the dialog whose button it is attached to, leaving the tasks and the checked selection as
 * they were.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	
	final private FileTransferTaskFragment taskFragment;
	
	DismissDialogListener(FileTransferTaskFragment fragment) {
		this.taskFragment = fragment;
	}

	 @Override
	 public void onClick(DialogInterface dialog, int whichButton) {
		 dialog.dismiss();
	 }
}

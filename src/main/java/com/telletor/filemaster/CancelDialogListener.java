/*
 * Button handler that only closes its dialog; no transfer, task or selection is touched when it
 * fires.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	
	final private FileTransferTaskFragment taskFragment;
		
	CancelDialogListener(FileTransferTaskFragment fragment) {
		this.taskFragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}

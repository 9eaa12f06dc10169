/*
 * Captures one transfer when the confirm dialog is built and, on the confirming button, asks
 * ScanManager.wifiShare to cancel that exact task before closing the dialog.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

import com.telletor.common.ScanManager;
import com.telletor.server.Transfer;

/**
 * Confirming the cancel dialog cancels the transfer through the shared data.
 */
final class TaskCancelConfirmListener implements DialogInterface.OnClickListener {
	
	final private FileTransferTaskFragment taskFragment;
	private final Transfer task;
	
	TaskCancelConfirmListener(FileTransferTaskFragment fragment, Transfer transfer) {
		this.taskFragment = fragment;
		this.task = transfer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ScanManager.wifiShare.cancelTransfer(task);
		dialog.dismiss();
	}

}

package com.telletor.filemaster;

import android.content.DialogInterface;

import com.telletor.common.ScanManager;
import com.telletor.server.Transfer;

/**
 * Accept button of an offer asked about on the task screen: acknowledges the transfer so the
 * sender starts sending, then redraws the list.
 */
final class TaskAcceptListener implements DialogInterface.OnClickListener {

	final private FileTransferTaskFragment taskFragment;
	private final Transfer task;

	TaskAcceptListener(FileTransferTaskFragment fragment, Transfer transfer) {
		this.taskFragment = fragment;
		this.task = transfer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ScanManager.wifiShare.acknowledgeTransfer(task);
		dialog.dismiss();
		taskFragment.refresh();
	}

}

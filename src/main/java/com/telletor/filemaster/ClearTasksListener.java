/*
 * Confirm handler that clears every task the user checked, then empties the check set, shows the
 * tip layout and redraws the task list.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;
import android.view.View;

import com.telletor.common.ScanManager;
import com.telletor.server.Transfer;
import com.telletor.server.WifiShare;

final class ClearTasksListener implements DialogInterface.OnClickListener {
	
	final private FileTransferTaskFragment taskFragment;
	
	ClearTasksListener(FileTransferTaskFragment fragment) {
		this.taskFragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		for (Transfer t : taskFragment.checkedTasks) {
			// A fraction below 1.0 marks an unfinished task, so 0.4 is cancelled through wifiShare
			// while 1.0 is just dropped from WifiShare.transfers.
			if (t.fraction < 1.0) {//取消的任务
				ScanManager.wifiShare.cancelTransfer(t);
			} else {
				WifiShare.transfers.remove(t);
			}
		}
		
		taskFragment.checkedTasks.clear();

		taskFragment.tipLayout.setVisibility(View.VISIBLE);
		taskFragment.taskAdapter.notifyDataSetChanged();
		dialog.dismiss();
	}

}

/*
 * On confirmation, deletes the local copies of a mode-2 transfer's files under
 * ScanManager.appFolder, skipping any name whose resolved path lies outside that folder; other
 * modes only close the dialog.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

import java.io.File;
import java.io.IOException;

import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;
import com.telletor.server.Transfer;
import com.telletor.server.TransferStats;

final class DeleteTaskFilesListener implements DialogInterface.OnClickListener {
	
	final private FileTransferTaskFragment taskFragment;
	private final Transfer task;
	
	DeleteTaskFilesListener(FileTransferTaskFragment fragment, Transfer transfer) {
		this.taskFragment = fragment;
		this.task = transfer;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (task.mode == 2) {
			for (TransferStats s : task.files.values()) {
				String path = ScanManager.appFolder + "/" + s.name;
				if (isInsideAppFolder(path)) {
					FileUtils.deleteRecursively(taskFragment.getActivity(), path);
				}
			}
		}
		dialog.dismiss();
	}

	private static boolean isInsideAppFolder(String path) {
		try {
			String base = new File(String.valueOf(ScanManager.appFolder)).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			String target = new File(path).getCanonicalPath();
			// Canonical paths resolve dot segments and links: with appFolder /a, name x gives /a/x
			// and passes, ../b gives /b and fails, and /a itself never passes.
			return target.startsWith(base) && target.length() > base.length();
		} catch (IOException e) {
			// If either path cannot be resolved, that entry is left undeleted.
			return false;
		}
	}
	
}

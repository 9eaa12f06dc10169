/*
 * Restores each selected box file on a background thread. Each item gets its destination folders
 * created, a fresh FileTransfer with a progress listener, and a call chosen by its encrypt state.
 * Then message 5 is sent and the distinct item paths go to the media scanner.
 */
package com.telletor.safebox;

import com.telletor.common.BoxFile;
import com.telletor.common.FileTransfer;
import com.telletor.common.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class RestoreThread extends Thread {

	final SafeBoxActivity activity;

	RestoreThread(SafeBoxActivity safeBoxActivity) {
		this.activity = safeBoxActivity;
	}
	
	@Override
	public final void run() {
		try {
			final List savedPaths = new ArrayList();

			for (int i = 0; i < activity.selectedFiles.size(); i++) {
				// Once the activity is idle the remaining items are skipped, but the loop still
				// ends normally and message 5 is sent.
				if (!activity.idle) {

					final BoxFile item = activity.selectedFiles.get(i);
					
					// create destination folders
					if (item.destDir!=null && item.destDir.length() > 0) {
						new File(item.destDir).mkdirs();
					}

					final FileTransfer transfer = new FileTransfer(
							activity);
					transfer.setProgressListener(new RestoreProgressListener(this));

					// isEncrypted is tested first, so the encrypt values below apply only when it
					// is false; a value other than 0, 1 or 2 gets no transfer, though its path is
					// still recorded.
					if (item.isEncrypted()) {
						transfer.copyOut(item);
					} else if (item.encrypt==0) {
						transfer.restoreEncrypted(item);
					} else if (item.encrypt==1) {
						transfer.copyOut(item);
					} else if (item.encrypt==2) {
						transfer.restoreItem(item);
					}

					// Duplicates are skipped so each path is scanned once.
					if (!savedPaths.contains(item.path))
						savedPaths.add(item.path);
				}
			}
			activity.handler.sendEmptyMessage(5);

			// scan new files
			final String[] scanFiles = (String[]) savedPaths
					.toArray(new String[savedPaths.size()]);
			FileUtils.scanMediaFiles(activity, scanFiles);

		} catch (Exception exception) {
			exception.printStackTrace();
			// An exception anywhere, the media scan included, reports 2 in place of 5.
			activity.handler.sendEmptyMessage(2);
		}
	}
}

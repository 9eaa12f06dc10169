/*
 * Background thread that hides the activity's selected files one by one. For each file it creates
 * a new FileTransfer and stores it in activity.taskRunner, so a cancel reaches the current
 * transfer.
 */
package com.telletor.filemaster;

import com.telletor.common.FileTransfer;

import java.io.File;

final class ChooseFilesHideThread extends Thread {
    final ChooseFilesActivity activity;

    ChooseFilesHideThread(ChooseFilesActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            for (int i = 0; i < activity.selectedFiles.size(); i++) {
                // Once idle is set, the remaining files are skipped, but the loop still ends by
                // sending message 1.
                if (!activity.idle) {
                    File file = (File) activity.selectedFiles.get(i);
                    activity.taskRunner = new FileTransfer(activity);
                    activity.taskRunner.setProgressListener(new ChooseFilesHideProgressListener(this));
                    activity.taskRunner.hideFile(file, "");
                }
            }
            activity.handler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(2);
        }
    }
}

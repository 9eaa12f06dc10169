package com.telletor.filemaster;

import com.telletor.common.FileSorter4;

/**
 * Sorts the activity's file list oldest first on a worker thread and signals completion with
 * message 0.
 */
final class ChooseFilesSortByDateThread extends Thread {
    final ChooseFilesActivity activity;

    ChooseFilesSortByDateThread(ChooseFilesActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        FileSorter4.sortByDate(activity.fileList);
        activity.handler.sendEmptyMessage(0);
    }
}

package com.telletor.filemaster;

import com.telletor.common.FileSorter4;

/**
 * Sorts the file list by name in descending order on a worker thread, then posts message 0.
 */
final class ChooseFilesSortByNameDescendingThread extends Thread {
    final ChooseFilesActivity activity;

    ChooseFilesSortByNameDescendingThread(ChooseFilesActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        FileSorter4.sortByNameDescending(activity.fileList);
        activity.handler.sendEmptyMessage(0);
    }
}

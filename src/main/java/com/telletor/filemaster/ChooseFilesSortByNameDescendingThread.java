/*
 * Worker thread that passes the activity's file list to LocalFileSorter.sortByNameDescending, then
 * sends message 0 to the activity handler once sorting returns.
 */
package com.telletor.filemaster;

import com.telletor.common.LocalFileSorter;

final class ChooseFilesSortByNameDescendingThread extends Thread {
    final ChooseFilesActivity activity;

    ChooseFilesSortByNameDescendingThread(ChooseFilesActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        LocalFileSorter.sortByNameDescending(activity.fileList);
        activity.handler.sendEmptyMessage(0);
    }
}

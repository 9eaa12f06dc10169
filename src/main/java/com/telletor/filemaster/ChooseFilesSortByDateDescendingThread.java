/*
 * Worker thread that passes the activity's file list to LocalFileSorter.sortByDateDescending, then
 * sends message 0 to the activity handler once sorting returns.
 */
package com.telletor.filemaster;

import com.telletor.common.LocalFileSorter;

final class ChooseFilesSortByDateDescendingThread extends Thread {
    final ChooseFilesActivity activity;

    ChooseFilesSortByDateDescendingThread(ChooseFilesActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        LocalFileSorter.sortByDateDescending(activity.fileList);
        activity.handler.sendEmptyMessage(0);
    }
}

/*
 * Worker thread that passes the activity's file list to LocalFileSorter.sortByExtensionDescending,
 * then sends message 0 to the activity handler once sorting returns.
 */
package com.telletor.filemaster;

import com.telletor.common.LocalFileSorter;

final class ChooseFilesSortByExtensionDescendingThread extends Thread {
    final ChooseFilesActivity activity;

    ChooseFilesSortByExtensionDescendingThread(ChooseFilesActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        LocalFileSorter.sortByExtensionDescending(activity.fileList);
        activity.handler.sendEmptyMessage(0);
    }
}

/*
 * Worker thread that passes the activity's file list to LocalFileSorter.sortByExtension, then
 * sends message 0 to the activity handler once sorting returns.
 */
package com.telletor.filemaster;

import com.telletor.common.LocalFileSorter;

final class ChooseFilesSortByExtensionThread extends Thread {
    final ChooseFilesActivity activity;

    ChooseFilesSortByExtensionThread(ChooseFilesActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        LocalFileSorter.sortByExtension(activity.fileList);
        activity.handler.sendEmptyMessage(0);
    }
}

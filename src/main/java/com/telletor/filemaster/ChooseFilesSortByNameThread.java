/*
 * Sorts the activity's fileList by name off the UI thread, then sends message 0 to the activity's
 * handler.
 */
package com.telletor.filemaster;

import com.telletor.common.LocalFileSorter;

final class ChooseFilesSortByNameThread extends Thread {
    final ChooseFilesActivity activity;

    ChooseFilesSortByNameThread(ChooseFilesActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        LocalFileSorter.sortByName(activity.fileList);
        activity.handler.sendEmptyMessage(0);
    }
}

/*
 * Worker thread that passes the activity's file list to LocalFileSorter.sortByDate, then sends
 * message 0 to the activity handler once sorting returns.
 */
package com.telletor.filemaster;

import com.telletor.common.LocalFileSorter;

final class ChooseFilesSortByDateThread extends Thread {
    final ChooseFilesActivity activity;

    ChooseFilesSortByDateThread(ChooseFilesActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        LocalFileSorter.sortByDate(activity.fileList);
        activity.handler.sendEmptyMessage(0);
    }
}

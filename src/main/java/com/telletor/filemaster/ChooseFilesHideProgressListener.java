/*
 * Adds each reported byte count to the activity's running progress total, then sends message 3 so
 * the activity handler can pick up the new total.
 */
package com.telletor.filemaster;

import com.telletor.common.ProgressListener;

final class ChooseFilesHideProgressListener implements ProgressListener {
    final ChooseFilesHideThread thread;

    ChooseFilesHideProgressListener(ChooseFilesHideThread t) {
        thread = t;
    }

    @Override
    public final void onBytesTransferred(long bytes) {
        thread.activity.progress += bytes;
        thread.activity.handler.sendEmptyMessage(3);
    }
}

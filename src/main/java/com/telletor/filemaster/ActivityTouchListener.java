/*
 * Forwards every touch on the view it is attached to to the activity's gestureDetector, and
 * reports the event as consumed only when the detector does.
 */
package com.telletor.filemaster;

import android.view.MotionEvent;
import android.view.View;

final class ActivityTouchListener implements View.OnTouchListener {

    final private FileTransferTaskActivity taskActivity;
    
    ActivityTouchListener(FileTransferTaskActivity transfer) {
        taskActivity = transfer;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return taskActivity.gestureDetector.onTouchEvent(event);
    }

}

/*
 * Passes every touch on the view it is attached to into TxtActivity's gestureDetector, and returns
 * the detector's result as whether the event was consumed.
 */
package com.telletor.filemaster;

import android.view.MotionEvent;
import android.view.View;

final class TxtTouchListener implements View.OnTouchListener
{
    TxtTouchListener(TxtActivity txtactivity)
    {
        activity = txtactivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        return activity.gestureDetector.onTouchEvent(motionevent);
    }

    final TxtActivity activity;
}

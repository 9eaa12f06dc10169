package com.telletor.filemaster;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Treats a rightward fling as a back press.
 */
final class AnalysisSwipeBackListener extends GestureDetector.SimpleOnGestureListener
{
    final SDCardAnalysis_Activity activity;
    
    AnalysisSwipeBackListener(final SDCardAnalysis_Activity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onFling(final MotionEvent motionEvent, final MotionEvent motionEvent2, final float n, final float n2) {
        try {
            // Needs over 200px of rightward travel, under 150px of vertical drift, and an x
            // velocity above 500.
            if (motionEvent2.getX() - motionEvent.getX() > 200.0f && Math.abs(motionEvent2.getY() - motionEvent.getY()) < 150.0f && n > 500.0f) {
                this.activity.onBackPressed();
            }
        }
        catch (Exception ex) {}
        // Returning false leaves the event unconsumed for other handlers.
        return false;
    }
}

/*
 * Treats a fast left-to-right fling as a press of the back key.
 */
package com.telletor.filemaster;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class AnalysisSwipeBackListener extends GestureDetector.SimpleOnGestureListener
{
    final SDCardAnalysis_Activity activity;
    
    AnalysisSwipeBackListener(final SDCardAnalysis_Activity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        try {
            // Example: a 250 px rightward move with 100 px of vertical drift at 800 px/s counts;
            // 160 px of vertical drift does not.
            if (e2.getX() - e1.getX() > 200.0f && Math.abs(e2.getY() - e1.getY()) < 150.0f && velocityX > 500.0f) {
                this.activity.onBackPressed();
            }
        }
        catch (Exception ex) {}
        return false;
    }
}

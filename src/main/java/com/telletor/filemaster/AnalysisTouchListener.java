/*
 * Forwards each touch on the attached view to the activity's gesture detector, whose result
 * decides whether the touch is consumed.
 */
package com.telletor.filemaster;

import android.view.MotionEvent;
import android.view.View;

final class AnalysisTouchListener implements View.OnTouchListener
{
    final SDCardAnalysis_Activity activity;
    
    AnalysisTouchListener(final SDCardAnalysis_Activity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        return this.activity.gestureDetector.onTouchEvent(motionEvent);
    }
}

/*
 * Toggles TxtActivity's control layout on each single tap. A shown layout fades out from full
 * opacity to 10%, and a hidden one fades in from 10% to full.
 */
package com.telletor.filemaster;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

final class TxtGestureListener extends GestureDetector.SimpleOnGestureListener
{
    TxtGestureListener(TxtActivity txtactivity)
    {
        activity = txtactivity;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionevent)
    {
        // isShown is true only when this view and all of its ancestors are visible, not just this
        // view.
        if(activity.controlLayout.isShown())
        {
            // The visibility changes before the fade animation starts.
            activity.controlLayout.setVisibility(View.GONE);
            AlphaAnimation animation = new AlphaAnimation(1.0F, 0.1F);
            activity.controlLayout.startAnimation(animation);
        } else
        {
            activity.controlLayout.setVisibility(View.VISIBLE);
            AlphaAnimation animation = new AlphaAnimation(0.1F, 1.0F);
            activity.controlLayout.startAnimation(animation);
        }
        // Returning false tells the GestureDetector caller that the tap was not consumed.
        return false;
    }

    final TxtActivity activity;
}

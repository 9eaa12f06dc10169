/*
 * Treats a fast, mostly horizontal rightward fling as a back press on the given activity.
 */
package com.telletor.filemaster;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeBackGestureListener extends GestureDetector.SimpleOnGestureListener {
    
    final private Activity activity;
        
    SwipeBackGestureListener(Activity activity) {
        this.activity = activity;
    }
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
        try {
            // Example: moving from x 40 to 300 with 30 pixels of vertical drift at 800 pixels per
            // second goes back; leftward or mostly vertical flings do nothing.
            if (e2.getX() - e1.getX() > 200 && Math.abs(e2.getY() - e1.getY()) < 150 && velocityX > 500) {
            	activity.onBackPressed();
            }
        } catch (Exception e){
        }	
        // Any exception in the check is swallowed, and the fling is never reported as consumed.
        return false;
	}

}

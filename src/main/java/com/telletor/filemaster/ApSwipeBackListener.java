/*
 * Treats a quick left-to-right fling on the hotspot success screen as a back press.
 */
package com.telletor.filemaster;

import android.view.MotionEvent;

final class ApSwipeBackListener
	extends android.view.GestureDetector.SimpleOnGestureListener {
	final CreateApSuccActivity activity;

	ApSwipeBackListener(CreateApSuccActivity activity) {
		this.activity = activity;
	}

	private static final int SWIPE_MIN_DISTANCE = 200;

	private static final int SWIPE_MAX_OFF_PATH = 150;

	private static final int SWIPE_THRESHOLD_VELOCITY = 500;

	public final boolean onFling(MotionEvent e1, MotionEvent e2, float vX,
		float vY) {
		try {
			// All three must hold: over 200 px to the right, under 150 px of vertical drift, and
			// over 500 px/s rightward speed; e.g. dx 250, dy 40, vX 800 goes back.
			if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
				&& Math.abs(e2.getY() - e1.getY()) < SWIPE_MAX_OFF_PATH
				&& vX > SWIPE_THRESHOLD_VELOCITY) {
				activity.onBackPressed();
			}
		} catch (Exception e) {
		}
		return false;
	}
}

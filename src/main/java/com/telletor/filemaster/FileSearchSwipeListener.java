/*
 * Turns a quick rightward horizontal fling on the search screen into a back press.
 */
package com.telletor.filemaster;

import android.view.MotionEvent;

final class FileSearchSwipeListener
	extends android.view.GestureDetector.SimpleOnGestureListener {
	final FileSearchActivity activity;

	FileSearchSwipeListener(FileSearchActivity activity) {
		this.activity = activity;
	}

	private static final int SWIPE_MIN_DISTANCE = 200;

	private static final int SWIPE_MAX_OFF_PATH = 150;

	private static final int SWIPE_THRESHOLD_VELOCITY = 500;

	public final boolean onFling(MotionEvent e1, MotionEvent e2, float vX,
		float vY) {
		try {
			// Thresholds are in pixels and pixels per second; a fling with dx 210 and dy 160 fails
			// the drift test, so nothing happens however fast it is.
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

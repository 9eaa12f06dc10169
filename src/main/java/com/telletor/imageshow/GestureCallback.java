package com.telletor.imageshow;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener of the image viewers: a confirmed single tap, a scroll step (the distance since
 * the last step, previous minus current position) and a double tap.
 */
public abstract class GestureCallback extends GestureDetector.SimpleOnGestureListener {

	public abstract boolean onSingleTap();

	public abstract boolean onScroll(float dx, float dy);

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return onSingleTap();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return onScroll(distanceX, distanceY);
	}
}

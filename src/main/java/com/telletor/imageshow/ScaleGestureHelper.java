/*
 * Feeds touch events to an Android ScaleGestureDetector and forwards its begin, step and end calls
 * to a ScaleCallback. Every step passes the same ScaleDetector wrapper, built once in the
 * constructor around that detector, together with the pinch focus point.
 */
package com.telletor.imageshow;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Runs touch events through an android.view.ScaleGestureDetector and reports the pinch to a
 * ScaleCallback.
 */
public final class ScaleGestureHelper implements ScaleGestureDetector.OnScaleGestureListener {

	private final ScaleCallback callback;
	private final ScaleGestureDetector detector;
	private final ScaleDetector scaleDetector;

	public ScaleGestureHelper(Context context, ScaleCallback callback) {
		this.callback = callback;
		detector = new ScaleGestureDetector(context, this);
		scaleDetector = new ScaleDetector(detector);
	}

	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector d) {
		return callback.onScaleBegin();
	}

	@Override
	public boolean onScale(ScaleGestureDetector d) {
		// The focus is read afresh at each step, so it follows the fingers as they move.
		return callback.onScale(scaleDetector, d.getFocusX(), d.getFocusY());
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector d) {
		callback.onScaleEnd();
	}
}

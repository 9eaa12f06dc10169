package com.telletor.imageshow;

/**
 * Pinch callbacks from ScaleGestureHelper. onScale gets the detector and the focus point of each
 * step.
 */
public abstract class ScaleCallback {

	public abstract boolean onScaleBegin();

	public abstract boolean onScale(ScaleDetector detector, float focusX, float focusY);

	public abstract void onScaleEnd();
}

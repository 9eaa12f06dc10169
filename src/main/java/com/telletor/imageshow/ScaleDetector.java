package com.telletor.imageshow;

import android.view.ScaleGestureDetector;

/**
 * The scale detector's state as seen by a ScaleCallback.
 */
public final class ScaleDetector {

	private final ScaleGestureDetector detector;

	ScaleDetector(ScaleGestureDetector detector) {
		this.detector = detector;
	}

	/** Span ratio since the previous step, e.g. 1.1 when the fingers moved 10% apart. */
	public float getScaleFactor() {
		return detector.getScaleFactor();
	}

	public boolean isInProgress() {
		return detector.isInProgress();
	}
}

/*
 * Forwards each touch on the attached view to the activity's gesture detector and returns whether
 * the detector consumed the event.
 */
package com.telletor.filemaster;

import android.view.MotionEvent;
import android.view.View;

final class ApActivityTouchListener
	implements android.view.View.OnTouchListener {
	final CreateApSuccActivity activity;

	ApActivityTouchListener(CreateApSuccActivity activity) {
		this.activity = activity;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		return activity.gestureDetector.onTouchEvent(event);
	}
}

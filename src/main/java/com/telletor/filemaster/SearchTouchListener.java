/*
 * Feeds each touch on the search views to the activity's gesture detector and reports whether the
 * detector handled it.
 */
package com.telletor.filemaster;

import android.view.MotionEvent;
import android.view.View;

final class SearchTouchListener
	implements android.view.View.OnTouchListener {
	final FileSearchActivity activity;

	SearchTouchListener(FileSearchActivity activity) {
		this.activity = activity;
	}

	public final boolean onTouch(View view, MotionEvent event) {
		return activity.gestureDetector.onTouchEvent(event);
	}
}

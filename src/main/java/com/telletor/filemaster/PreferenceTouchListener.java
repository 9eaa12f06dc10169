package com.telletor.filemaster;

import android.view.MotionEvent;
import android.view.View;

/**
 * Feeds all touches of the preference list to the activity's gesture detector so the swipe-back
 * fling is seen.
 */
final class PreferenceTouchListener implements View.OnTouchListener {

	final private MyPreferenceActivity activity;

	PreferenceTouchListener(MyPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return activity.gestureDetector.onTouchEvent(event);
	}
}

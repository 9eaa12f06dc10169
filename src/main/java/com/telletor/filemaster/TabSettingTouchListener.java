package com.telletor.filemaster;

import android.view.MotionEvent;
import android.view.View;

/**
 * Feeds all touches of the preference list to the activity's gesture detector so the swipe-back
 * fling is seen.
 */
final class TabSettingTouchListener implements View.OnTouchListener {

	final private MyPreference_TabSettingActivity activity;

	TabSettingTouchListener(MyPreference_TabSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return activity.gestureDetector.onTouchEvent(event);
	}
}

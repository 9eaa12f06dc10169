/*
 * Stops ViewPager_parent from intercepting touches while a finger is down on the view, and lets it
 * intercept again on release.
 */
package com.telletor.customview;

import android.view.MotionEvent;
import android.view.View;

final class ParentTouchListener implements View.OnTouchListener {

	private final ItemLayout layout;

	ParentTouchListener(ItemLayout layout) {
		this.layout = layout;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Keep ViewPager_parent from intercepting touch events while pressed
			if (layout.ViewPager_parent != null) {
				layout.ViewPager_parent.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (layout.ViewPager_parent != null) {
				layout.ViewPager_parent.requestDisallowInterceptTouchEvent (false);
			}
			break;
		}

		// Returning false leaves the event unconsumed, so the view's own touch and click handling
		// still runs.
		return false;
	}
}

/*
 * Stand-in for Google Mobile Ads' AdView (not served): an empty view that can sit in a layout;
 * no ad is ever requested or shown, so it takes no space when sized to wrap its content.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}

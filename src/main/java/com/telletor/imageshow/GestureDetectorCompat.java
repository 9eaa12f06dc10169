package com.telletor.imageshow;

import android.content.Context;

/**
 * Support GestureDetectorCompat fed by a GestureCallback, which also receives the double taps.
 */
public final class GestureDetectorCompat extends android.support.v4.view.GestureDetectorCompat {

	public GestureDetectorCompat(Context context, GestureCallback callback) {
		super(context, callback);
	}
}

/*
 * Click handler that calls the activity's onBackPressed, so the view acts like the back key.
 */
package com.telletor.filemaster;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final TxtActivity	activity;

	BackClickListener(TxtActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.onBackPressed();
	}
}

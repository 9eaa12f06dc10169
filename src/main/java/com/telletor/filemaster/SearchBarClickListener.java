/*
 * Tapping the search bar shows the waiting indicator, but only while a search is unfinished and
 * the indicator exists yet is hidden.
 */
package com.telletor.filemaster;

import android.view.View;

final class SearchBarClickListener
	implements android.view.View.OnClickListener {
	final FileSearchActivity activity;

	SearchBarClickListener(FileSearchActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		if (activity.waitingImage != null && !activity.waitingImage.isShown()
			&& !activity.searchDone)
			activity.showWaiting();
	}
}

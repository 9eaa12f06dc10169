package com.telletor.filemaster;

import android.view.View;

/**
 * Cancel in the clean confirmation: only closes the dialog.
 */
final class CleanCancelListener implements View.OnClickListener {
	final CacheCleanActivity activity;

	CleanCancelListener(CacheCleanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.cleanDialog.dismiss();
	}
}

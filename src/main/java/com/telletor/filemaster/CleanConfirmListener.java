package com.telletor.filemaster;

import android.view.View;

/**
 * OK in the clean confirmation: closes the dialog and starts cleaning.
 */
final class CleanConfirmListener implements View.OnClickListener {
	final CacheCleanActivity activity;

	CleanConfirmListener(CacheCleanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.cleanDialog.dismiss();
		activity.startClean();
	}
}

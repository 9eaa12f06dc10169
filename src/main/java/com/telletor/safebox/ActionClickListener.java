package com.telletor.safebox;

import android.view.View;

/**
 * Cancels the current selection and then closes the progress dialog.
 */
final class ActionClickListener implements View.OnClickListener {

	final SafeBoxActivity activity;

	ActionClickListener(SafeBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.cancelSelection();
		activity.progressDialog.dismiss();
	}
}

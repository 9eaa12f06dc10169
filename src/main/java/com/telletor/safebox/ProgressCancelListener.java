/*
 * Cancel button of the progress dialog: it calls cancelSelection on the activity, then closes the
 * dialog.
 */
package com.telletor.safebox;

import android.view.View;

final class ProgressCancelListener implements View.OnClickListener {

	final SafeBoxActivity activity;

	ProgressCancelListener(SafeBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.cancelSelection();
		activity.progressDialog.dismiss();
	}
}

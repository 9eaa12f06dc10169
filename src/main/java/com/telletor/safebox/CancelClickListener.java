/*
 * Cancel button of the password activity's lockedDialog: it closes the dialog and then finishes
 * the activity.
 */
package com.telletor.safebox;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

	final SafeBoxPassWordActivity activity;

	CancelClickListener(SafeBoxPassWordActivity passwordChecker) {
		this.activity = passwordChecker;
	}

	@Override
	public final void onClick(View view) {
		activity.lockedDialog.dismiss();
		activity.finish();
	}
}

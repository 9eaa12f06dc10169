package com.telletor.safebox;

import android.content.DialogInterface;

/**
 * Negative button of the delete prompt: it only closes the dialog.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {

	final SafeBoxActivity activity;

	DismissDialogListener(SafeBoxActivity safeBoxActivity) {
		this.activity = safeBoxActivity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}

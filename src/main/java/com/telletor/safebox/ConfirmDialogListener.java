package com.telletor.safebox;

import android.content.DialogInterface;

/**
 * Positive button of the delete prompt: it deletes the selected files.
 */
final class ConfirmDialogListener implements DialogInterface.OnClickListener {

	final SafeBoxActivity activity;

	ConfirmDialogListener(SafeBoxActivity safeBoxActivity) {
		this.activity = safeBoxActivity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		SafeBoxActivity.deleteSelected(activity);
	}

}

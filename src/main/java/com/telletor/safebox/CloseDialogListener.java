/*
 * Dialog button handler that only dismisses its dialog; the click never uses the held activity.
 */
package com.telletor.safebox;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {

	final SafeBoxActivity activity;

	CloseDialogListener(SafeBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}

/*
 * Dialog button handler whose click only dismisses the dialog and changes nothing in the fragment.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

final class ConfirmDismissListener
	implements android.content.DialogInterface.OnClickListener {
	final CommonFragment fragment;

	ConfirmDismissListener(CommonFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

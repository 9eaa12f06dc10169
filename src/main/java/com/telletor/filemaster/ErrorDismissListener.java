/*
 * Closes the dialog it is attached to when any of its buttons is pressed.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

final class ErrorDismissListener
	implements android.content.DialogInterface.OnClickListener {
	final CommonFragment fragment;

	ErrorDismissListener(CommonFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

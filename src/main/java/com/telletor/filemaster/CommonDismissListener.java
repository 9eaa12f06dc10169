/*
 * Closes the dialog on any button press; the which index is ignored, so it fits positive and
 * negative buttons alike.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

final class CommonDismissListener
	implements android.content.DialogInterface.OnClickListener {
	final CommonFragment fragment;

	CommonDismissListener(CommonFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

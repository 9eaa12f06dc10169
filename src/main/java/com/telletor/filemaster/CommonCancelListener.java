/*
 * Dialog button handler that just dismisses the dialog it belongs to, whichever button was
 * pressed.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

final class CommonCancelListener
	implements android.content.DialogInterface.OnClickListener {
	final CommonFragment fragment;

	CommonCancelListener(CommonFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

/*
 * Dialog click handler that closes the dialog it is attached to, regardless of which button index
 * arrives.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

final class CommonDeleteConfirmListener
	implements android.content.DialogInterface.OnClickListener {
	final CommonFragment fragment;

	CommonDeleteConfirmListener(CommonFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// stub
		dialog.dismiss();
	}
}

/*
 * Dialog button handler whose only action is to dismiss the clicked dialog, leaving files and
 * fragment state as they were.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener {
	final SmbFileFragment	fragment;

	DeleteCancelListener(SmbFileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int paramInt) {
		dialog.dismiss();
	}
}

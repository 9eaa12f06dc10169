/*
 * Dialog button handler that only dismisses the clicked dialog. No file or fragment state changes.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

final class PropertyOkListener implements DialogInterface.OnClickListener {
	final SmbFileFragment	fragment;

	PropertyOkListener(SmbFileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

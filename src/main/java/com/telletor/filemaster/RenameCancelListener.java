/*
 * Dialog button handler whose sole effect is dismissing the clicked dialog, so nothing is renamed.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

final class RenameCancelListener implements DialogInterface.OnClickListener {
	final SmbFileFragment	fragment;

	RenameCancelListener(SmbFileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

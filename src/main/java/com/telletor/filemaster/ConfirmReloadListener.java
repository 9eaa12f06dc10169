/*
 * Dialog button listener that, for any button, dismisses the dialog first and then calls the
 * fragment's loadFileList with true.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

final class ConfirmReloadListener implements DialogInterface.OnClickListener {
	final LocalFileManagerFragment fragment;

	ConfirmReloadListener(LocalFileManagerFragment lfm) {
		super();
		this.fragment = lfm;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		fragment.loadFileList(true);
	}
}

/*
 * Dialog button listener that, whichever button was pressed, drops every peer picked in
 * pendingList and closes the server dialog.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

final class TransferCancelListener implements DialogInterface.OnClickListener {
	final LocalFileManagerFragment fragment;

	TransferCancelListener(LocalFileManagerFragment lfm) {
		super();
		this.fragment = lfm;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.fragment.pendingList.clear();
		this.fragment.serverDialog.dismiss();
	}
}

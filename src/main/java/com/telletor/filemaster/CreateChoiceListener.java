/*
 * List-dialog listener that opens the fragment's create dialog with 304 for row 0 and with 305 for
 * every other row.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

final class CreateChoiceListener implements DialogInterface.OnClickListener {
	final LocalFileManagerFragment fragment;

	CreateChoiceListener(LocalFileManagerFragment lfm) {
		super();
		this.fragment = lfm;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			this.fragment.showCreateDialog(304);
		} else {
			this.fragment.showCreateDialog(305);
		}
	}
}

/*
 * List-dialog listener that maps the chosen row to a fragment action: row 0 reloads the content,
 * row 1 registers the media scan receiver, and any other index does nothing.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

final class ChoiceDialogListener implements DialogInterface.OnClickListener {
	final LocalFileManagerFragment fragment;

	ChoiceDialogListener(LocalFileManagerFragment lfm) {
		super();
		this.fragment = lfm;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			fragment.reloadContent();
			break;
		case 1:
			fragment.registerMediaScanReceiver();
			break;
		}
	}
}

/*
 * Dialog button listener that closes its dialog whatever button was pressed: onClick ignores which
 * and only calls dismiss.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

final class AlbumRenameCancelListener implements DialogInterface.OnClickListener {
	final LocalFileManagerFragment fragment; // TODO: field never read.

	AlbumRenameCancelListener(LocalFileManagerFragment lfm) {
		super();
		this.fragment = lfm;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

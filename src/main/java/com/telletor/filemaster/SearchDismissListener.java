/*
 * Button handler for dialogs on the file search screen; pressing any button dismisses the dialog.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

final class SearchDismissListener
	implements android.content.DialogInterface.OnClickListener {
	final FileSearchActivity activity;

	SearchDismissListener(FileSearchActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

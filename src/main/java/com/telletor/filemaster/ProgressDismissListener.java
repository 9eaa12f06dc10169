package com.telletor.filemaster;

import android.content.DialogInterface;

/**
 * Button handler that dismisses its dialog, with the same result for every button index passed in.
 */
final class ProgressDismissListener
	implements android.content.DialogInterface.OnClickListener {
	final CommonFragment fragment;

	ProgressDismissListener(CommonFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

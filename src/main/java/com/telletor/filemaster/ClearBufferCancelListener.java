package com.telletor.filemaster;

import android.content.DialogInterface;

/**
 * Cancel of the clear-cache question: closes it and leaves the cache alone.
 */
final class ClearBufferCancelListener implements DialogInterface.OnClickListener {
	final MyPreferenceActivity activity;

	ClearBufferCancelListener(MyPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

package com.telletor.filemaster;

import android.content.DialogInterface;

/**
 * OK of the clear-cache question: closes it, shows the waiting dialog and empties the thumbnail
 * cache folder on a worker thread, which reports to the activity's handler when done.
 */
final class ClearBufferConfirmListener implements DialogInterface.OnClickListener {
	final MyPreferenceActivity activity;

	ClearBufferConfirmListener(MyPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.showLoadingDialog();
		new ClearBufferThread(activity).start();
	}
}

/*
 * Click listener for the error dialog's OK button; a click only dismisses the dialog it came from.
 */
package com.telletor.server;

final class DismissListener implements android.content.DialogInterface.OnClickListener {
	final WifiShare owner;

	DismissListener(WifiShare wifiShare) {
		owner = wifiShare;
	}

	public final void onClick(final android.content.DialogInterface dialog,
			final int which) {
		dialog.dismiss();
	}
}

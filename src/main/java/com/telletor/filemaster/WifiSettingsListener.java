/*
 * Opens the system Wi-Fi settings screen with request code 0, so the fragment's onActivityResult
 * sees it on return, then closes the dialog.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;
import android.content.Intent;

final class WifiSettingsListener
	implements android.content.DialogInterface.OnClickListener {
	final CommonFragment fragment;

	WifiSettingsListener(CommonFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(DialogInterface dialog, int which) {
		fragment
			.startActivityForResult(new Intent("android.settings.WIFI_SETTINGS"), 0);
		dialog.dismiss();
	}
}

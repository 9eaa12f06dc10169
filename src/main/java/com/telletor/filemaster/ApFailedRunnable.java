/*
 * Runs on the UI thread after the hotspot fails to start: shows the failure message, then removes
 * the loading dialog.
 */
package com.telletor.filemaster;

import com.telletor.iFileApp.R;

final class ApFailedRunnable
	implements Runnable {
	final ApCreateCallback owner;

	ApFailedRunnable(ApCreateCallback creator) {
		owner = creator;
	}

	public final void run() {
		owner.fragment.showErrorDialog(owner.fragment.getString(
			R.string.create_ap_failed));
		owner.fragment.dismissLoadingDialog();
	}
}

/*
 * Runs on the UI thread after the hotspot starts: closes the loading dialog, then opens the
 * success screen from the fragment's activity.
 */
package com.telletor.filemaster;

final class ApSuccessRunnable
	implements Runnable {
	final ApCreateCallback owner;

	ApSuccessRunnable(ApCreateCallback creator) {
		owner = creator;
	}

	public final void run() {
		owner.fragment.dismissLoadingDialog();
		owner.fragment.getActivity().startActivity(new android.content.Intent(owner.fragment
			.getActivity(), CreateApSuccActivity.class));
	}
}

/*
 * Turns hotspot start and failure callbacks into runnables posted to the fragment's UI thread,
 * where dialogs and activities can be touched.
 */
package com.telletor.filemaster;

final class ApCreateCallback
	implements com.telletor.common.HotspotCallback {
	final CommonFragment fragment;

	ApCreateCallback(CommonFragment fragment) {
		this.fragment = fragment;
	}

	public final void onStarted() {
		fragment.getActivity().runOnUiThread(new ApSuccessRunnable(this));
	}

	public final void onFailed() {
		fragment.getActivity().runOnUiThread(new ApFailedRunnable(this));
	}
}

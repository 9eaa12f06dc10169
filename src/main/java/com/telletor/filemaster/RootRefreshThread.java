/*
 * Holds the fragment it was built with and passes it to SmbFileFragment.startHostScan when run.
 */
package com.telletor.filemaster;

/**
 * Runs startHostScan off the UI thread.
 */
final class RootRefreshThread extends Thread {
	final SmbFileFragment	fragment;

	RootRefreshThread(SmbFileFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		SmbFileFragment.startHostScan(fragment);
	}
}

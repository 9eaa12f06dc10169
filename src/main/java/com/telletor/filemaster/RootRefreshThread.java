package com.telletor.filemaster;

/**
 * Runs initStorage off the UI thread.
 */
final class RootRefreshThread extends Thread {
	final SmbFileFragment	fragment;

	RootRefreshThread(SmbFileFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.initStorage();
	}
}

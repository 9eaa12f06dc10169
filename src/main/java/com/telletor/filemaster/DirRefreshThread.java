/*
 * Thread that calls the fragment's loadFiles, so that listing work runs off the calling thread.
 */
package com.telletor.filemaster;

final class DirRefreshThread extends Thread {
	final SmbFileFragment	fragment;

	DirRefreshThread(SmbFileFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.loadFiles();
	}
}

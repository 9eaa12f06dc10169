/*
 * Runnable that scrolls the fragment's path bar horizontally to x offset 20000, with y held at 0.
 */
package com.telletor.filemaster;

final class ScrollRightRunnable implements Runnable {
	final LocalFileManagerFragment fragment;

	ScrollRightRunnable(LocalFileManagerFragment lfm) {
		super();
		this.fragment = lfm;
	}

	@Override
	public final void run() {
		this.fragment.pathScrollView.scrollTo(20000, 0);
	}
}

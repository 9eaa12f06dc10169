/*
 * Runnable that sets the selection of both the directory list and the directory grid to the value
 * each view returns from getBottom().
 */
package com.telletor.filemaster;

final class ScrollToBottomRunnable implements Runnable {
	final LocalFileManagerFragment fragment;

	ScrollToBottomRunnable(LocalFileManagerFragment lfm) {
		super();
		this.fragment = lfm;
	}

	@Override
	public final void run() {
		this.fragment.dirListView.setSelection(this.fragment.dirListView.getBottom());
		this.fragment.dirGrid.setSelection(this.fragment.dirGrid.getBottom());
	}
}

/*
 * Click listener that empties the shared paste clipboard and swaps the paste bar back out for the
 * path bar and size label.
 */
package com.telletor.filemaster;

import android.view.View;

import com.telletor.common.ScanManager;

final class ClearSelectionListener implements View.OnClickListener {
	final LocalFileManagerFragment fragment;

	ClearSelectionListener(LocalFileManagerFragment lfm) {
		super();
		this.fragment = lfm;
	}

	@Override
	public final void onClick(View v) {
		ScanManager.pasteItems.clear();
		// 8 is View.GONE and 0 is View.VISIBLE.
		this.fragment.pasteInfoLayout.setVisibility(8);
		this.fragment.pathScrollView.setVisibility(0);
		this.fragment.sizeTextView.setVisibility(0);
	}
}

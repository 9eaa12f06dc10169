/*
 * Click handler that empties the static ScanManager.pasteItems list and hides the fragment's paste
 * bar, dropping whatever was waiting to be pasted.
 */
package com.telletor.filemaster;

import android.view.View;

import com.telletor.common.ScanManager;

final class ClearLayoutListener implements View.OnClickListener {
	final SmbFileFragment	fragment;

	ClearLayoutListener(SmbFileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		ScanManager.pasteItems.clear();
		fragment.pastInfoLayout.setVisibility(View.GONE);
	}
}

/*
 * The flag is read on each click, so a change to ScanManager.networkReady takes effect at the next
 * tap. Refreshing goes through the fragment's onRefresh.
 */
package com.telletor.filemaster;

import android.view.View;
import android.widget.Toast;

import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;

/**
 * Refreshes only while ScanManager.networkReady is set, and otherwise shows the no-wifi message.
 */
final class ScanButtonListener implements View.OnClickListener {
	final SmbFileFragment	fragment;

	ScanButtonListener(SmbFileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		if (ScanManager.networkReady) {
			fragment.onRefresh();
		} else {
			Toast.makeText(fragment.getActivity(), fragment.getString(R.string.checkupdate_nowifi), Toast.LENGTH_SHORT).show();
		}
	}
}

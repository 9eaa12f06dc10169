/*
 * Starts pasting ScanManager.pasteItems by showing a progress dialog, attaching a
 * PasteCancelListener to it, then calling SmbFileFragment.pasteNext.
 */
package com.telletor.filemaster;

import android.view.View;
import android.widget.Toast;

import com.telletor.common.FileItem;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;

final class PasteLayoutListener implements View.OnClickListener {
	final SmbFileFragment	fragment;

	PasteLayoutListener(SmbFileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// totalTaskCount is stored on the fragment before pasting begins, so later paste code can read
		// it.
		fragment.totalTaskCount = ScanManager.pasteItems.size();
		// A single folder aborts the whole paste before anything starts. With three items where
		// the second is a folder, a toast appears and nothing is pasted.
		for (int i = 0; i < fragment.totalTaskCount; ++i) {
			FileItem fi = ScanManager.pasteItems.get(i);
			if (fi.isDirectory == true) {
				Toast.makeText(fragment.getActivity(), fragment.getString(R.string.no_support_folder), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		fragment.showProgressDialog(fragment.getString(R.string.pasting), false);
		fragment.progressDialog.setOnCancelListener(new PasteCancelListener(this));
		SmbFileFragment.pasteNext(fragment);
	}
}

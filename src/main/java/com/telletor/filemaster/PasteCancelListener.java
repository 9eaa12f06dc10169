/*
 * Runs when the paste progress dialog is cancelled: it stops the transfer, closes the dialog,
 * drops the pending paste list and shows a toast.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;

final class PasteCancelListener implements DialogInterface.OnCancelListener {
	final PasteLayoutListener	listener;

	PasteCancelListener(PasteLayoutListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Stops the running copy thread after its current block, as the copy threads expect.
		SmbFileFragment.cancelTransfer(listener.fragment);
		listener.fragment.dismissProgressDialog();
		// Once the static list is cleared and the bar is hidden, the same items cannot be pasted
		// again until they are gathered anew.
		ScanManager.pasteItems.clear();
		listener.fragment.pastInfoLayout.setVisibility(View.GONE);
		Toast.makeText(listener.fragment.getActivity(), listener.fragment.getString(R.string.cancelcontrol), Toast.LENGTH_SHORT).show();
	}
}

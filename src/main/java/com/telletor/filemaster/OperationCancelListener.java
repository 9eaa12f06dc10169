/*
 * Cancel listener for an operation dialog tied to one FileItem. It sets transferActive to false
 * only when that item's sourceType is 1. It then empties the shared paste clipboard and brings
 * back the path bar and size label in place of the paste bar. Finally it shows a short
 * cancellation toast.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.telletor.common.FileItem;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;

final class OperationCancelListener implements DialogInterface.OnCancelListener {
	private final FileItem item;
	final LocalFileManagerFragment fragment;

	OperationCancelListener(
			LocalFileManagerFragment fm, FileItem item) {
		super();
		this.fragment = fm;
		this.item = item;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (this.item.sourceType == 1) {
			this.fragment.transferActive = false;
		}
		ScanManager.pasteItems.clear();
		this.fragment.pasteInfoLayout.setVisibility(View.GONE);
		this.fragment.pathScrollView.setVisibility(View.VISIBLE);
		this.fragment.sizeTextView.setVisibility(View.VISIBLE);
		Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.cancelcontrol), Toast.LENGTH_SHORT).show();
	}
}

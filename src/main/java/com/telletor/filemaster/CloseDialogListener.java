/*
 * Click listener that abandons a pending operation: it sets the fragment's initialized flag,
 * cancels pendingTask, then dismisses the progress dialog.
 */
package com.telletor.filemaster;

import android.view.View;

final class CloseDialogListener implements View.OnClickListener {
	final LocalFileManagerFragment fragment;

	CloseDialogListener(LocalFileManagerFragment lfm) {
		super();
		this.fragment = lfm;
	}

	@Override
	public final void onClick(View v) {
		this.fragment.initialized = true;
		this.fragment.pendingTask.cancel();
		this.fragment.progressDialog.dismiss();
	}
}

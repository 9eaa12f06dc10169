package com.telletor.filemaster;

import android.view.View;

/**
 * The restore button of the bottom bar puts the selected entries back where they came from.
 */
final class RestoreClickListener implements View.OnClickListener {
	final RecycleBinFragment fragment;

	RestoreClickListener(RecycleBinFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.restoreAll();
	}
}

package com.telletor.filemaster;

import android.view.View;

import com.telletor.iFileApp.R;

/**
 * The delete button of the bottom bar asks before the selected entries are deleted for good.
 */
final class DeleteClickListener implements View.OnClickListener {
	final RecycleBinFragment fragment;

	DeleteClickListener(RecycleBinFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.confirmDelete(fragment.getString(R.string.delete));
	}
}

package com.telletor.filemaster;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a recycle-bin entry selects it, or deselects it when already selected.
 */
final class RecycleItemClickListener implements AdapterView.OnItemClickListener {
	final RecycleBinFragment fragment;

	RecycleItemClickListener(RecycleBinFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		fragment.toggleSelection(position);
	}
}

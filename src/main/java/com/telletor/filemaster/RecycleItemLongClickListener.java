package com.telletor.filemaster;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press toggles the entry's selection like a tap, and consumes the event.
 */
final class RecycleItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final RecycleBinFragment fragment;

	RecycleItemLongClickListener(RecycleBinFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		fragment.toggleSelection(position);
		return true;
	}
}

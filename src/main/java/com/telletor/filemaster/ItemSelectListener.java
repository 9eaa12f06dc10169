/*
 * Item-click listener that toggles the tapped transfer peer in or out of the fragment's
 * pendingList, then refreshes serverAdapter so the list shows the new selection.
 */
package com.telletor.filemaster;

import android.view.View;
import android.widget.AdapterView;

import com.telletor.common.TransferPeer;

final class ItemSelectListener implements AdapterView.OnItemClickListener {
	final LocalFileManagerFragment fragment;

	ItemSelectListener(LocalFileManagerFragment lfm) {
		super();
		this.fragment = lfm;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The position indexes sendTargets directly, so the adapter's rows must be in sendTargets
		// order.
		TransferPeer item = this.fragment.sendTargets.get(position);
		if (this.fragment.pendingList.contains(item)) {
			this.fragment.pendingList.remove(item);
		} else {
			this.fragment.pendingList.add(item);
		}
		this.fragment.serverAdapter.notifyDataSetChanged();
	}
}

package com.telletor.filemaster;

import android.widget.AdapterView;

import com.telletor.common.FileSearchOptions;

/**
 * Toggles membership of the tapped entry in serverList, so tapping twice deselects it.
 */
final class AppItemClickListener
	implements android.widget.AdapterView.OnItemClickListener {
	final AppFragment fragment;

	AppItemClickListener(AppFragment fragment) {
		this.fragment = fragment;
	}

	public final void onItemClick(
		AdapterView parent,
		android.view.View view,
		int which,
		long id) {
		// which indexes servers, not serverList, so both lists must keep the order the adapter
		// shows.
		FileSearchOptions o = (FileSearchOptions) fragment.servers.get(which);
		if (fragment.serverList.contains(o)) {
			fragment.serverList.remove(o);
		} else {
			fragment.serverList.add(o);
		}
		fragment.serverAdapter.notifyDataSetChanged();
	}
}

package com.telletor.filemaster;

import android.widget.AdapterView;

import com.telletor.common.TransferPeer;

/**
 * Toggles membership of the tapped entry in selectedServers, so tapping twice deselects it.
 */
final class AppServerItemClickListener
	implements android.widget.AdapterView.OnItemClickListener {
	final AppFragment fragment;

	AppServerItemClickListener(AppFragment fragment) {
		this.fragment = fragment;
	}

	public final void onItemClick(
		AdapterView parent,
		android.view.View view,
		int which,
		long id) {
		// which indexes servers, not selectedServers, so both lists must keep the order the adapter
		// shows.
		TransferPeer o = (TransferPeer) fragment.servers.get(which);
		if (fragment.selectedServers.contains(o)) {
			fragment.selectedServers.remove(o);
		} else {
			fragment.selectedServers.add(o);
		}
		fragment.serverAdapter.notifyDataSetChanged();
	}
}

/*
 * Toggles the tapped peer in or out of selectedServers, finding it by position in servers, the
 * same list ServerListAdapter draws, then redraws the list so the checkboxes follow.
 */
package com.telletor.filemaster;

import android.view.View;
import android.widget.AdapterView;

import com.telletor.common.TransferPeer;

final class ServerItemClickListener implements AdapterView.OnItemClickListener {
	
	final private FileTransferFragment transferFragment;
	
	ServerItemClickListener(FileTransferFragment fragment) {
		this.transferFragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TransferPeer server = transferFragment.servers.get(position);
		if (transferFragment.selectedServers.contains(server)) {
			transferFragment.selectedServers.remove(server);
		} else {
			transferFragment.selectedServers.add(server);
			// The first selection hides the hint and shows the ready status; deselecting never
			// brings the hint back.
			if (transferFragment.hintLayout.isShown()) {
				transferFragment.hintLayout.setVisibility(View.GONE);
				transferFragment.statusText.setText(transferFragment.readyText);
			}
		}
		transferFragment.serverAdapter.notifyDataSetChanged();
	}

}

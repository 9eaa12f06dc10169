/*
 * Lists the discovered peers from the fragment's servers list, one row each with a name, an IP and
 * a platform icon. A row's checkbox only mirrors whether that peer is in selectedServers; changing
 * the selection is left to ServerItemClickListener, which redraws the list after each toggle.
 */
package com.telletor.filemaster;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telletor.common.TransferPeer;
import com.telletor.iFileApp.R;

final class ServerListAdapter extends BaseAdapter {
	
	final private FileTransferFragment transferFragment;
	private LayoutInflater inflater = null;
	
	public ServerListAdapter(FileTransferFragment fragment) {
		this.transferFragment = fragment;
		inflater = LayoutInflater.from(fragment.getActivity());
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TransferPeer server = transferFragment.servers.get(position);
		
		// Each call inflates a new row and ignores convertView.
		View view = inflater.inflate(R.layout.filetransfer_server_cell, null);
		
		// 选中状态更新
        TextView serverNameTv = (TextView) view.findViewById(R.id.lab_server);
        TextView ipNameTv = (TextView) view.findViewById(R.id.lab_ip);
        ImageView serverImage = (ImageView) view.findViewById(R.id.server_img);
        
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.select_check);
		// The checkbox is not clickable so taps reach the list's item listener instead of flipping
		// the box directly.
		checkBox.setClickable(false);
        if(transferFragment.selectedServers.contains(server)) {
        	checkBox.setChecked(true);
        } else {
			checkBox.setChecked(false);
		}
        
        serverNameTv.setText(server.name);
        ipNameTv.setText("  (" + server.ip + ")");
        // Only a model of "ios", in any case, gets the Apple icon; every other value shows the
        // Android icon.
        if (server.model.equalsIgnoreCase("ios")) {
        	serverImage.setImageResource(R.drawable.transport_apple);
		}else {
			serverImage.setImageResource(R.drawable.transport_android);
		}
        
        
		return view;
	}

	@Override
	public int getCount() {
		// Count and positions come straight from servers, so the adapter must be notified whenever
		// that list changes.
		return transferFragment.servers.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}


}

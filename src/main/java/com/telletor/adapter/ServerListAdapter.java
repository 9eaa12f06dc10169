/*
 * Feeds a list view with one row per TransferPeer, showing its name, IP, a platform icon and a
 * checkbox that mirrors whether the peer is selected. Each constructor ties the adapter to one
 * fragment: an AppFragment supplies its servers and selectedServers, and a
 * LocalFileManagerFragment supplies its sendTargets and pendingList. The adapter keeps a reference
 * to the fragment's list, not a copy, so changes to that list appear when rows are next built.
 */
package com.telletor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telletor.common.TransferPeer;
import com.telletor.filemaster.AppFragment;
import com.telletor.filemaster.LocalFileManagerFragment;
import com.telletor.iFileApp.R;

import java.util.ArrayList;

public final class ServerListAdapter extends BaseAdapter {
	private AppFragment appFragment;
	private LocalFileManagerFragment fileManagerFragment;
	private LayoutInflater inflater;
	private Context context;
	private ArrayList items;
	/**
	 * 1 for the AppFragment source and 0 for the file manager; getView uses it to choose which
	 * selection list to check.
	 */
	private int mode = 0;

	public ServerListAdapter(Context context, AppFragment fragment) {
		this.context = context;
		this.mode = 1;
		this.appFragment = fragment;
		this.items = fragment.servers;
		this.inflater = LayoutInflater.from(this.context);
	}

	public ServerListAdapter(Context context, LocalFileManagerFragment fragment) {
		this.context = context;
		this.mode = 0;
		this.fileManagerFragment = fragment;
		this.items = fragment.sendTargets;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TransferPeer target = (TransferPeer) items.get(position);
		View cell = inflater.inflate(R.layout.server_cell, null);
		TextView server = (TextView) cell.findViewById(R.id.lab_server);
		TextView ip = (TextView) cell.findViewById(R.id.lab_ip);
		ImageView logo = (ImageView) cell.findViewById(R.id.server_img);
		CheckBox chk = (CheckBox) cell.findViewById(R.id.select_check);
		// The checkbox only displays the selection state and takes no taps itself.
		chk.setClickable(false);
		switch (mode) {
		case 0:
			if (fileManagerFragment.pendingList.contains(target))
				chk.setChecked(true);
			else
				chk.setChecked(false);
			break;
		case 1:
			if (appFragment.selectedServers.contains(target))
				chk.setChecked(true);
			else
				chk.setChecked(false);
			break;
		}
		server.setText(target.name);
		ip.setText(target.ip);
		// A model of ios in any letter case gets the Apple icon, and any other model gets the
		// Android icon.
		if (target.model.equalsIgnoreCase("ios"))
			logo.setImageResource(R.drawable.transport_apple);
		else
			logo.setImageResource(R.drawable.transport_android);
		return cell;
	}
}

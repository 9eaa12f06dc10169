package com.telletor.filemaster;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.telletor.common.AppInfo;
import com.telletor.common.TransferPeer;
import com.telletor.common.NetworkUtils;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;
import com.telletor.server.Stoppable;
import com.telletor.server.WifiShare;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi transfer screen (206). It lists the peers WifiShare finds on the local network, with a
 * check box each, and the files and apps chosen for sending; the first button sends them to the
 * checked peers, the second opens the category grid of the choosers. Without a network it offers
 * the Wi-Fi settings or a hotspot of its own. As WifiShare's callback it redraws the peers when
 * they change.
 */
public class FileTransferFragment extends CommonFragment implements Stoppable,
		DialogInterface.OnClickListener {

	/**
	 * Entries the choosers confirmed (File or AppInfo); refreshFileList moves them into
	 * selectedFiles and selectedApps.
	 */
	static List<Object> transferList = new ArrayList<Object>();
	static List<File> selectedFiles = new ArrayList<File>();
	static List<AppInfo> selectedApps = new ArrayList<AppInfo>();

	// Peers found by WifiShare and the ones checked for sending.
	List<TransferPeer> servers = new ArrayList<TransferPeer>();
	ArrayList<TransferPeer> selectedServers = new ArrayList<TransferPeer>();

	LinearLayout hintLayout;
	TextView statusText;
	String readyText;
	ServerListAdapter serverAdapter;
	Dialog chooseDialog;

	private FileListAdapter fileAdapter;
	private TextView emptyFilesText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_file_transfer, container, false);

		readyText = getString(R.string.transfer_ready);
		statusText = (TextView) rootView.findViewById(R.id.status_txt);
		hintLayout = (LinearLayout) rootView.findViewById(R.id.hint_layout);

		ListView serverListView = (ListView) rootView.findViewById(R.id.server_listview);
		serverAdapter = new ServerListAdapter(this);
		serverListView.setAdapter(serverAdapter);
		serverListView.setOnItemClickListener(new ServerItemClickListener(this));

		ListView fileListView = (ListView) rootView.findViewById(R.id.file_listview);
		fileAdapter = new FileListAdapter(this);
		fileListView.setAdapter(fileAdapter);
		emptyFilesText = (TextView) rootView.findViewById(R.id.empty_files_txt);

		Button sendButton = (Button) rootView.findViewById(R.id.btn_send);
		sendButton.setOnClickListener(new SendClickListener(this));
		Button addButton = (Button) rootView.findViewById(R.id.btn_add);
		addButton.setOnClickListener(new AddFilesClickListener(this));

		// Category grid of the choosers; its cells open ChooseFilesActivity or ChooseAppsActivity.
		GridView chooseGrid = new GridView(getActivity());
		chooseGrid.setNumColumns(3);
		chooseGrid.setAdapter(new ChooseCellAdapter(this, inflater));
		chooseGrid.setOnItemClickListener(new ChooseCategoryClickListener(this));
		chooseDialog = new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.transfer_choose_title))
				.setView(chooseGrid).create();
		chooseDialog.setCanceledOnTouchOutside(true);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().supportInvalidateOptionsMenu();

		// A local address means a network (or this phone's hotspot): discovery runs while the
		// screen is up, and peer changes come back through onPeersChanged().
		if (NetworkUtils.getLocalIpAddress().length() > 0) {
			ScanManager.networkReady = true;
			ScanManager.wifiShare.startDiscovery();
		}
		ScanManager.wifiShare.callback = this;

		// Files and apps confirmed in the choosers arrive here on return.
		refreshFileList();
		onPeersChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (ScanManager.wifiShare.callback == this) {
			ScanManager.wifiShare.callback = null;
		}
	}

	/**
	 * Peers changed: the list is copied again from WifiShare and checks of peers that left are
	 * dropped.
	 */
	@Override
	public final void onPeersChanged() {
		servers.clear();
		servers.addAll(WifiShare.peers.values());
		selectedServers.retainAll(servers);
		if (isAdded()) {
			serverAdapter.notifyDataSetChanged();
			updateStatus();
		}
	}

	/**
	 * Status line: no network, searching, choose a peer, or ready once a peer is checked; the
	 * hint shows until a peer is checked.
	 */
	private void updateStatus() {
		if (NetworkUtils.getLocalIpAddress().length() == 0) {
			statusText.setText(getString(R.string.no_wifi));
		} else if (selectedServers.size() > 0) {
			statusText.setText(readyText);
		} else if (servers.size() == 0) {
			statusText.setText(getString(R.string.transfer_searching));
		} else {
			statusText.setText(getString(R.string.transfer_choose_device));
		}
		hintLayout.setVisibility(selectedServers.size() > 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * Moves the entries the choosers confirmed into selectedFiles and selectedApps, skipping ones
	 * already there, and redraws the file list.
	 */
	final void refreshFileList() {
		for (int i = 0; i < transferList.size(); i++) {
			Object item = transferList.get(i);
			if (item instanceof File) {
				if (!selectedFiles.contains(item)) {
					selectedFiles.add((File) item);
				}
			} else if (item instanceof AppInfo) {
				if (!selectedApps.contains(item)) {
					selectedApps.add((AppInfo) item);
				}
			}
		}
		transferList.clear();

		if (fileAdapter != null) {
			fileAdapter.notifyDataSetChanged();
			emptyFilesText.setVisibility(fileAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Opens the category grid to choose files or apps.
	 */
	final void addFiles() {
		chooseDialog.show();
	}

	/**
	 * Sends the chosen files and apps (as their APK files) to the checked peers and opens the task
	 * screen; without a network it offers the Wi-Fi settings or a hotspot instead.
	 */
	final void sendFiles() {
		if (NetworkUtils.getLocalIpAddress().length() == 0) {
			Dialog dialog = new AlertDialog.Builder(getActivity())
					.setMessage(getString(R.string.transfer_no_network))
					.setPositiveButton(getString(R.string.menu_setting), new WifiSettingsListener(this))
					.setNeutralButton(getString(R.string.transfer_create_ap), this)
					.setNegativeButton(getString(R.string.cancel), null).create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			return;
		}
		ScanManager.networkReady = true;
		ScanManager.wifiShare.startDiscovery();

		if (selectedFiles.size() + selectedApps.size() == 0) {
			Toast.makeText(getActivity(), getString(R.string.no_file_selected), Toast.LENGTH_SHORT).show();
			return;
		}
		if (selectedServers.size() == 0) {
			Toast.makeText(getActivity(), getString(R.string.no_person_selected), Toast.LENGTH_SHORT).show();
			return;
		}

		ArrayList<File> files = new ArrayList<File>(selectedFiles);
		for (int i = 0; i < selectedApps.size(); i++) {
			files.add(new File(selectedApps.get(i).sourcePath));
		}
		// Nothing sendable (only empty files or folders): no transfer is offered.
		if (!ScanManager.wifiShare.prepareAnnounce(files)) {
			Toast.makeText(getActivity(), getString(R.string.empty_file_folder), Toast.LENGTH_SHORT).show();
			return;
		}

		MobclickAgent.onEvent(getActivity(), "TRANS_COUNT");
		// The task screen opens only when the offer went out; a peer of another protocol version
		// gets WifiShare's error dialog and the choice is kept.
		if (ScanManager.wifiShare.sendTransfers(selectedServers)) {
			getActivity().startActivityForResult(
					new Intent(getActivity(), FileTransferTaskActivity.class), 101);
			selectedServers.clear();
			selectedFiles.clear();
			selectedApps.clear();
			refreshFileList();
			serverAdapter.notifyDataSetChanged();
			updateStatus();
		}
	}

	/**
	 * "Create hotspot" of the no-network dialog: the outcome arrives through ApCreateCallback
	 * (success screen or error message).
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		showLoadingDialog();
		NetworkUtils.startHotspot("iFile_" + ScanManager.localName, "", new ApCreateCallback(this));
	}

	@Override
	public final void prepareMenu(Menu menu) {
		if (isAdded()) {
			menu.clear();
			menu.add(0, 307, 1, getString(R.string.transfer_tasks))
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}
	}

	@Override
	protected final void onMenuItem(int id) {
		if (id == 307) {
			getActivity().startActivityForResult(
					new Intent(getActivity(), FileTransferTaskActivity.class), 101);
		}
	}
}

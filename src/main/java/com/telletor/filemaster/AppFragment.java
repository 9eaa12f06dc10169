/*
 * Shows the installed apps as a list or a grid and lets the user open, uninstall, back up or send
 * them over Wi-Fi. onCreateView wires both views to two adapters that share appInfos. It then
 * fills appInfos from the ScanManager cache or starts LoadAppsThread, and the data reaches the
 * views through appHandler or the loader. A long press enters selection mode, where clicks toggle
 * entries in selectedApps and the bottom bar acts on them. Emptying the selection or pressing back
 * leaves that mode. Sending hands the selected apps' files to WifiShare and shows a server dialog
 * that onPeersChanged keeps current.
 */
package com.telletor.filemaster;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.telletor.adapter.ServerListAdapter;
import com.telletor.common.AnimationHelper;
import com.telletor.common.AppInfo;
import com.telletor.common.FileUtils;
import com.telletor.common.NetworkUtils;
import com.telletor.common.RecordSorter;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;
import com.telletor.server.Stoppable;
import com.telletor.server.WifiShare;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppFragment extends CommonFragment implements Stoppable{
	/**
	 * Entries picked in selection mode, in the order they were picked; uninstall, backup and send
	 * all read this list.
	 */
	List<AppInfo> selectedApps;
	private LinearLayout sendLayout;
	private LinearLayout backupLayout;
	private LinearLayout uninstallLayout;
	LinearLayout bottomLayout;
	/**
	 * Shared by both adapters and sorted in place by onSortChanged; positions given to
	 * onAppClicked and startSelection index into it, so the adapters are notified after every
	 * change.
	 */
	List appInfos;
	private AppListAdapter listAdapter;
	private AppGridAdapter gridAdapter;
	private ListView appListView;
	protected GridView gridView;
	protected final int modeList=0,modeGrid=1;
	/**
	 * View mode starts as 500 and is overwritten from ScanManager.viewMode whenever
	 * onViewModeChanged runs; 502 selects the grid.
	 */
	private int viewMode=500;
	/**
	 * Sort mode 408 matches the date-descending (newest first) case in onSortChanged and is what
	 * showSortOptions receives.
	 */
	int sortMode=408;
	private AnimationHelper animHelper;
	/**
	 * Built once in onCreateView and shown again on each send, so its adapter and waiting layout
	 * are reused.
	 */
	Dialog serverDialog=null;
	private LinearLayout waitingLayout=null;
	ServerListAdapter serverAdapter=null;
	/**
	 * Snapshot of WifiShare.peers values shown by serverAdapter, rebuilt on every send and every
	 * peer change.
	 */
	public ArrayList servers;
	public ArrayList selectedServers;
	/**
	 * Set by uninstallSelected so onResume reloads the list once the system uninstall screens
	 * return.
	 */
	boolean needsRefresh=false;
	public boolean selectionMode=false;
	public AppFragment(){
		selectedApps= new ArrayList();
		appInfos= new ArrayList();
		servers=new ArrayList();
		selectedServers=new ArrayList();
	}
	
	/**
	 * Both adapters read appInfos, so both are told even though only one view is visible at a
	 * time.
	 */
	final void notifyAdapters(){
		listAdapter.notifyDataSetChanged();
		gridAdapter.notifyDataSetChanged();
	}

	protected Handler appHandler = new BackupHandler(this);

	/**
	 * Relies on onCreateView having assigned bottomLayout and the adapters.
	 */
	final void clearSelection(){
		selectionMode=false;
		selectedApps.clear();
		bottomLayout.setVisibility(View.GONE);
		notifyAdapters();
	}

	//打开应用详情设置页
	static void openAppDetails(AppFragment fragment, String packageName){
		Intent intent = new Intent();
		int sdk = Build.VERSION.SDK_INT;
		// API 9 and later use the public details action with a package URI; older releases launch
		// the settings screen class directly with an extra whose name depends on the level, for
		// example API 7 gets ApplicationPkgName.
		if(sdk>=9){
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.setData(Uri.fromParts("package", packageName, null));
		}else{
			String extraName = sdk==8 ? "pkg" : "com.android.settings.ApplicationPkgName";
			intent.setAction("android.intent.action.VIEW");
			intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			intent.putExtra(extraName, packageName);
		}
		fragment.startActivity(intent);
	}

	//长按进入多选模式
	static void startSelection(AppFragment fragment, int position){
		// The first long press selects the pressed app and shows the bottom bar; once in selection
		// mode a long press acts like a click and toggles the app.
		if(!fragment.selectionMode){
			AppInfo info=(AppInfo) fragment.appInfos.get(position);
			fragment.selectedApps.add(info);
			fragment.bottomLayout.setVisibility(View.VISIBLE);
			fragment.selectionMode=true;
		}else{
			// unselecting the last app ends selection mode there
			fragment.onAppClicked(position);
		}
		fragment.notifyAdapters();
	}

	//卸载选中的应用
	static void uninstallSelected(AppFragment fragment){
		if(fragment.selectedApps.size()==0){
			Toast.makeText(fragment.getActivity(), fragment.getString(R.string.no_app_selected), Toast.LENGTH_SHORT).show();
		}else{
			fragment.needsRefresh=true;
			// Each selected app gets its own DELETE intent, so the system asks once per app; the
			// selection is kept until onResume clears it.
			Iterator it=fragment.selectedApps.iterator();
			while(it.hasNext()){
				Uri uri=Uri.parse("package:"+((AppInfo) it.next()).packageName);
				fragment.startActivity(new Intent("android.intent.action.DELETE", uri));
			}
		}
	}

	final void onAppClicked(int position){
		AppInfo info=(AppInfo) appInfos.get(position);
		// In selection mode a click toggles the app; otherwise it asks before launching, and the
		// app's own package gets a toast instead of a dialog.
		if(selectionMode){
			if(selectedApps.contains(info)){
				selectedApps.remove(info);
			}else{
				selectedApps.add(info);
			}
			// Example: select one app, then tap it again; the list becomes empty and
			// clearSelection hides the bar and leaves selection mode.
			if(selectedApps.size()==0){
				clearSelection();
			}else{
				notifyAdapters();
			}
		}else if(!info.packageName.equals(getActivity().getPackageName())){
			Dialog dialog = new AlertDialog.Builder(getActivity())
					.setTitle(getString(R.string.makesure_openthisapp)+"\uff1a"+info.appName+"?")
					.setPositiveButton(getString(R.string.ok), new AppLaunchClickListener(this, info))
					.setNegativeButton(getString(R.string.cancel), new AppDialogDismissListener(this)).create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}else{
			Toast.makeText(getActivity(), getString(R.string.filemaster_is_running), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens the app's store page, for an app without a launchable activity; without a store app
	 * the page opens in the browser.
	 */
	final void openAppMarket(String packageName){
		try{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName)));
		}catch(ActivityNotFoundException e){
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+packageName)));
		}
	}

	//备份选中的应用
	static void backupSelected(AppFragment fragment){
		if(fragment.selectedApps.size()==0){
			Toast.makeText(fragment.getActivity(), fragment.getString(R.string.no_app_selected), Toast.LENGTH_SHORT).show();
		}else{
			// The loading animation is shown before the backup thread starts, so it is visible for
			// the whole backup.
			fragment.showLoadingAnim();
			new AppBackupThread(fragment).start();
		}
	}

	@Override
	public final void refreshViews(){
		notifyAdapters();
	}


	@Override
	protected final void onMenuItem(int what){
		// Only sort (303) and refresh (306) are handled here; any other code is ignored.
		switch(what){
		case 303:
			showSortOptions(sortMode);
			break;
		case 306:
			
			this.onRefresh();
			
			break;

		}
	}

	@Override
	protected final void onViewModeChanged(){
		// Reads the shared ScanManager.viewMode, hides both views, then fades in only the chosen
		// one.
		viewMode=ScanManager.viewMode;
		appListView.setVisibility(View.GONE);
		gridView.setVisibility(View.GONE);
		if(viewMode==502){
			animHelper.fadeIn(gridView,200);
		}else{
			animHelper.fadeIn(appListView,200);
		}
	}

	@Override
	protected final void onSortChanged(int mode){
		// Stored first so the next sort dialog opens on this mode; an unknown code leaves the
		// order as is but still refreshes. Example: 405 sorts by size, smallest first.
		sortMode=mode;
		switch(mode){
		
		case 401:
			RecordSorter.sortByNameAscending(appInfos);
			break;
		case 402:
			RecordSorter.sortByNameDescending(appInfos);
			break;
		case 403:
			RecordSorter.sortByTypeAscending(appInfos);
			break;
		case 404:
			RecordSorter.sortByTypeDescending(appInfos);
			break;
		case 405:
			RecordSorter.sortBySizeAscending(appInfos);
			break;
		case 406:
			RecordSorter.sortBySizeDescending(appInfos);
			break;
		case 407:
			RecordSorter.sortByDateAscending(appInfos);
			break;
		case 408:
			RecordSorter.sortByDateDescending(appInfos);
			break;
		}

		notifyAdapters();
		// Re-run so the current view fades back in showing the new order.
		onViewModeChanged();
	}

	@Override
	protected final void onRefresh(){
		// Cleared and notified at once so old rows vanish while LoadAppsThread reloads.
		appInfos.clear();
		notifyAdapters();
		this.showLoadingAnim();
		LoadAppsThread lat = new LoadAppsThread(this);
		lat.start();

	}


	@Override
	public final boolean handleBack(){
		// Back is consumed only to leave selection mode; otherwise the caller handles it.
		if(selectionMode){
			clearSelection();
			return true;
		}else{
			return false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState){
		rootView = inflater.inflate(R.layout.fragment_app, container, false);
		animHelper = new AnimationHelper();
		//设置listview显示内容
		appListView = (ListView) rootView.findViewById(R.id.app_listview);
		listAdapter = new AppListAdapter(this);
		appListView.setAdapter(listAdapter);
		appListView.setOnItemClickListener(new AppItemClickListener(this));
		appListView.setOnItemLongClickListener(new AppLongClickListener(this));
		//设置gridview显示内容
		gridView = (GridView) rootView.findViewById(R.id.app_gridview);
		gridAdapter = new AppGridAdapter(this);
		// Column width comes from an integer resource in dp, converted to pixels.
		gridView.setColumnWidth(FileUtils.dpToPx(getActivity(), getResources().getInteger(R.integer.GridView_cell_width)));
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AppItemClickListener(this));
		gridView.setOnItemLongClickListener(new AppItemLongClickListener(this));
		//初始化界面控件
		bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottom_layout);
		sendLayout = (LinearLayout) rootView.findViewById(R.id.sendLayout);
		uninstallLayout = (LinearLayout) rootView.findViewById(R.id.uninstallLayout);
		backupLayout = (LinearLayout) rootView.findViewById(R.id.backupLayout);
		uninstallLayout.setOnClickListener(new UninstallClickListener(this));
		sendLayout.setOnClickListener(new AppSendClickListener(this));
		backupLayout.setOnClickListener(new BackupClickListener(this));
		//创建发送对话框
		serverAdapter = new ServerListAdapter(getActivity(),this);
		View dv = inflater.inflate(R.layout.dialog_selectserver, null);
		ListView listview = (ListView) dv.findViewById(R.id.server_list);
		waitingLayout = (LinearLayout) dv.findViewById(R.id.waiting_layout);
		listview.setAdapter(serverAdapter);
		serverDialog = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.serverlist))
				.setView(dv)
				.setPositiveButton(getString(R.string.sendto), new AppTransferConfirmListener(this))
				.setNegativeButton(getString(R.string.cancel), new AppFragmentClearListener(this)).create();
		// Outside touches cannot dismiss the dialog, so it closes only through its buttons, each
		// with its own listener.
		serverDialog.setCanceledOnTouchOutside(false);
		listview.setOnItemClickListener(new AppServerItemClickListener(this));
		// onViewModeChanged picks the view mode, then both views are hidden until the data arrives
		// through appHandler or the loader.
		onViewModeChanged();
		appListView.setVisibility(View.GONE);
		gridView.setVisibility(View.GONE);
		// The cache is copied into appInfos, so sorting here does not reorder
		// ScanManager.installedApps.
		if(ScanManager.installedApps.size()>0){//如果有缓存就直接显示
			appInfos.clear();
			appInfos.addAll(ScanManager.installedApps);
			appHandler.sendEmptyMessage(0);
		}else{
			onRefresh();
		}
		return rootView;
	}


	//发送文件
	public final void sendFiles(){
		// A non-empty local IP marks the network ready and starts peer discovery; this method sets
		// networkReady but never clears it.
		if(NetworkUtils.getLocalIpAddress().length()>0){
			ScanManager.networkReady=true;
			ScanManager.wifiShare.startDiscovery();
		}
		if(!ScanManager.networkReady){
			this.showNoWifiDialog();
		}else{
			// Nothing happens when no app is selected.
			if(selectedApps.size()>0 && ScanManager.networkReady){//确保用户选择了文件并且wifi已开启
				ArrayList cflist = new ArrayList();
				for(Iterator it =selectedApps.iterator();it.hasNext();){
					AppInfo nc=(AppInfo) it.next();
					// Each app is sent as the file at its sourcePath.
					cflist.add(new File(nc.sourcePath));
				}
				// prepareAnnounce returning false means nothing sendable was found, so the server
				// dialog is not shown.
				if(!ScanManager.wifiShare.prepareAnnounce(cflist)){//如果只有空文件夹
					Toast.makeText(getActivity(), getString(R.string.empty_file_folder), Toast.LENGTH_SHORT).show();
					return;
				}
				// Registered as callback so WifiShare can call onPeersChanged while the dialog is
				// open.
				ScanManager.wifiShare.callback=this;
				servers.clear();
				// The peer list is copied now; onPeersChanged() copies it again, so the dialog stays current
				// as peers change.
				servers.addAll(WifiShare.peers.values());
				if(servers.size()>0){
					waitingLayout.setVisibility(View.GONE);
				}else{
					waitingLayout.setVisibility(View.VISIBLE);
				}
				serverDialog.show();
				serverAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public final void onPeersChanged(){
		servers.clear();
		servers.addAll(WifiShare.peers.values());
		if(servers.size()>0){
			waitingLayout.setVisibility(View.GONE);
		}else{
			waitingLayout.setVisibility(View.VISIBLE);
		}
		serverAdapter.notifyDataSetChanged();

	}
	@Override
	public void onResume(){
		super.onResume();
		//卸载应用后返回时刷新列表
		if(needsRefresh){
			needsRefresh=false;
			this.onRefresh();
			clearSelection();
		}
	}
}

/*
 * Lists apps for the user to pick, with a loading spinner and action bar options to sort, refresh,
 * select all and select none. If ScanManager.installedApps already holds entries they are copied
 * into appList and message 0 is sent to ChooseAppsHandler; otherwise InstalledAppsLoader runs on
 * its own thread with this activity. ChooseAppsListAdapter, ChooseAppsItemClickListener and
 * ChooseAppsConfirmListener each receive this activity, and appList and selectedList are the state
 * they can reach through it.
 */
package com.telletor.filemaster;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.telletor.common.AppInfo;
import com.telletor.common.RecordSorter;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseAppsActivity extends SherlockFragmentActivity
{
	private ListView listView;
	ChooseAppsListAdapter appAdapter;
	ProgressBar progressBar;
	
	/**
	 * Starts at 408, which sortApps maps to date descending, the last date entry in the sort menu.
	 */
	int sortMode = 408;
	
	List<AppInfo> appList = new ArrayList<AppInfo>();
	List<AppInfo> selectedList = new ArrayList<AppInfo>();
	
	/**
	 * Equals the message code 0 that onCreate sends when cached entries already exist.
	 */
	protected final int idleState = 0;
	
	protected Handler handler = new ChooseAppsHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosefiles);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		setTitle(getString(R.string.app));
		
		// The path bar from the choosefiles layout is hidden on this screen.
		HorizontalScrollView path_hs = (HorizontalScrollView)findViewById(R.id.box_path_hs);
		path_hs.setVisibility(View.GONE);

		listView = ((ListView)findViewById(R.id.listview));
		appAdapter = new ChooseAppsListAdapter(this);
		listView.setAdapter(appAdapter);
		listView.setOnItemClickListener(new ChooseAppsItemClickListener(this));

		LinearLayout sendLayout = (LinearLayout)findViewById(R.id.sendto_layout);
		sendLayout.setOnClickListener(new ChooseAppsConfirmListener(this));

		if (ScanManager.installedApps.size() > 0) {
			appList.clear();
			appList.addAll(ScanManager.installedApps);
			this.handler.sendEmptyMessage(0);
		} else {
			loadApps();
		}
	}
	
	private void loadApps()
	{
		// The spinner is looked up here rather than in onCreate, so hideProgressBar does nothing
		// until loadApps has run once; refresh calls this again and starts another loader thread.
		progressBar = (ProgressBar)findViewById(R.id.loading_pro);
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setIndeterminate(true);
		
		new InstalledAppsLoader(this).start();
	}

	// Hides the loading indicator once the app list is ready.
	void hideProgressBar()
	{
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
			progressBar.setIndeterminate(false);
		}
	}

	protected final void sortApps(int mode)
	{
		// The mode is stored even when it matches no case; the list then keeps its order and the
		// adapter is still notified.
		sortMode = mode;
		switch (mode) {
		case 401:
			RecordSorter.sortByNameAscending(appList);
			break;
		case 402:
			RecordSorter.sortByNameDescending(appList);
			break;
		case 403:
			RecordSorter.sortByTypeAscending(appList);
			break;
		case 404:
			RecordSorter.sortByTypeDescending(appList);
			break;
		case 405:
			RecordSorter.sortBySizeAscending(appList);
			break;
		case 406:
			RecordSorter.sortBySizeDescending(appList);
			break;
		case 407:
			RecordSorter.sortByDateAscending(appList);
			break;
		case 408:
			RecordSorter.sortByDateDescending(appList);
			break;
		}		
		appAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(android.R.anim.fade_in, 
				android.R.anim.slide_out_right);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		SubMenu sortMenuItem = menu.addSubMenu(
				Menu.NONE, 303, 2, getResources().getString(R.string.sort));  
		sortMenuItem.add(1, 401, 0, getString(R.string.sort_mod_name_up));
		sortMenuItem.add(1, 402, 1, getString(R.string.sort_mod_name_down));
		sortMenuItem.add(1, 407, 2, getString(R.string.sort_mod_date_up));
		sortMenuItem.add(1, 408, 3, getString(R.string.sort_mod_date_down));
		sortMenuItem.add(1, 405, 4, getString(R.string.sort_mod_size_up));
		sortMenuItem.add(1, 406, 5, getString(R.string.sort_mod_size_down));
		sortMenuItem.add(1, 403, 6, getString(R.string.sort_mod_type_up));
		sortMenuItem.add(1, 404, 7, getString(R.string.sort_mod_type_down));
		sortMenuItem.getItem().setIcon(R.drawable.topbar_sort).setShowAsAction( MenuItem.SHOW_AS_ACTION_NEVER);
	    
		menu.add(Menu.NONE, 306, 3, 
				getResources().getString(R.string.refresh)).setIcon(R.drawable.refresh).setShowAsAction( MenuItem.SHOW_AS_ACTION_NEVER);
		
		menu.add(Menu.NONE, 315, 4, 
				getResources().getString(R.string.selectall)).setIcon(R.drawable.topbar_select_all).setShowAsAction( MenuItem.SHOW_AS_ACTION_NEVER);
		menu.add(Menu.NONE, 316, 5, 
				getResources().getString(R.string.cancelselectall)).setIcon(R.drawable.topbar_no_select).setShowAsAction( MenuItem.SHOW_AS_ACTION_NEVER);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
		case 306:
			loadApps();
			break;
		case 315:
			// Select all copies every current appList entry into selectedList and select none
			// empties it; both redraw the list through the adapter.
			selectedList.clear();
			selectedList.addAll(appList);
			appAdapter.notifyDataSetChanged();
			break;
		case 316:
			selectedList.clear();
			appAdapter.notifyDataSetChanged();
			break;
		case 401:
		case 402:
		case 403:
		case 404:
		case 405:
		case 406:
		case 407:
		case 408:
			sortApps(item.getItemId());
			break;
		case android.R.id.home:
			onBackPressed();
			break;
		}
		// Every item, handled or not, reports true.
		return true;
	}
}

/*
 * Recycle-bin list that loads entries from FilesAppDatabase into items, sorts them with ListSorter
 * and shows them through RecycleBinAdapter. selectedItems drives the bottom restore/delete bar.
 * Menu actions refresh, sort, empty the bin or restore everything. Restoring and deleting show a
 * loading dialog and start RestoreRecycledThread or DeleteRecycledThread on the selection. Item clicks, button
 * clicks, dialog buttons, the adapter, the threads and RecycleBinHandler all receive this fragment
 * and share its package-visible lists.
 */
package com.telletor.filemaster;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telletor.common.AnimationHelper;
import com.telletor.common.FileEntry;
import com.telletor.common.FilesAppDatabase;
import com.telletor.common.ListSorter;
import com.telletor.iFileApp.R;

import java.util.ArrayList;

public class RecycleBinFragment extends CommonFragment
{  
	private ListView listView;
	private LinearLayout restoreLayout;
	private RelativeLayout bottomLayout;
	private LinearLayout emptyLayout;
	private LinearLayout deleteLayout;
	private RecycleBinAdapter adapter;
	/**
	 * Sort code kept between refreshes. Codes 401–408 pick a ListSorter method; the starting value
	 * 408 sorts by date through sortByDate.
	 */
	private int sortType = 408;
	private AdView adView = null;
	final void clearSelection()
	{
		selectedItems.clear();
		bottomLayout.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();

	}

	/**
	 * Works on whatever selectedItems holds, so callers fill it first; menu item 310 copies every
	 * entry into it before calling.
	 */
	final void restoreAll()
	{
		showLoadingDialog();
		new RestoreRecycledThread(this)
				.start();
	}

	final void deleteSelected()
	{
		showLoadingDialog();
		new DeleteRecycledThread(this)
				.start();
	}

	/**
	 * Adds the database entries to items without clearing the list, so onRefresh clears it first.
	 * The empty view follows the resulting size, the bar is hidden, and the current sort is
	 * applied again.
	 */
	private void loadItems()
	{

		FilesAppDatabase.getInstance().loadRecycleBin(items);  
		if (items.size() == 0)
		{
			emptyLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			emptyLayout.setVisibility(View.GONE);
		}
		bottomLayout.setVisibility(View.GONE);
		onSortChanged(sortType);

	}

	/**
	 * Selection uses contains and remove on FileEntry objects. For example: select A, size becomes
	 * 1 and the bar shows; select B, size becomes 2; deselect A; deselect B, size becomes 0 and
	 * clearSelection hides the bar.
	 */
	final void toggleSelection(int position)
	{
		FileEntry item = items.get(position);
		if (selectedItems.contains(item))
		{
			selectedItems.remove(item);
			if (selectedItems.size() == 0)
			{
				clearSelection();
			}
		}
		else
		{
			selectedItems.add(item);

			if (selectedItems.size() == 1)
			{
				bottomLayout.setVisibility(View.VISIBLE);
			}
		}
		adapter.notifyDataSetChanged();

	}

	@Override
	public final void prepareMenu(Menu menu)
	{

		if (isAdded())
		{
			menu.clear();
			menu.add(0, 306, 1,
					getString(R.string.refresh)).setIcon(
					R.drawable.refresh).setShowAsAction(
					MenuItem.SHOW_AS_ACTION_NEVER);
			menu.add(0, 303, 2, getString(R.string.sort))
					.setIcon(R.drawable.main_sort).setShowAsAction(
							MenuItem.SHOW_AS_ACTION_NEVER); 
			menu.add(0, 309, 3,
					getString(R.string.clean_recycle)).setIcon(
					R.drawable.box_delete).setShowAsAction(
					MenuItem.SHOW_AS_ACTION_NEVER);
			menu.add(0, 310, 4,
					getString(R.string.restore_allrecycle)).setIcon(
					R.drawable.box_restore).setShowAsAction(
					MenuItem.SHOW_AS_ACTION_NEVER);
		} 

	}

	@Override
	protected final void onMenuItem(int keyProgress)
	{

		// 309 selects every entry and then asks for confirmation; 310 selects every entry and
		// restores at once, without a dialog.
		switch (keyProgress)
		{
			case 306 :
				onRefresh();
				break;
			case 303 :
				showSortOptions(sortType);
				break;
			case 309 :
				selectedItems.clear();
				selectedItems.addAll(items);
				confirmDelete(getString(R.string.clean_recycle));
				break;
			case 310 :
				selectedItems.clear();
				selectedItems.addAll(items);
				restoreAll();
				break;

		}
	}

	@Override
	protected final void onSortChanged(int mode)
	{

		// The code is stored even when no case matches; in that case the list keeps its order but
		// is still redrawn.
		sortType = mode;
		switch (mode)
		{
			case 401 :
				ListSorter.sortByName(items);
				break;
			case 402 :
				ListSorter.sortByNameDesc(items);
				break;
			case 403 : 
				ListSorter.sortByType(items);
				break; 
			case 404 :
				ListSorter.sortByTypeDesc(items);
				break; 
			case 405 :
				ListSorter.sortBySize(items);
				break; 
			case 406 :
				ListSorter.sortBySizeDesc(items);
				break; 
			case 407 :
				ListSorter.sortByDateDesc(items);
				break; 
			case 408 :
				ListSorter.sortByDate(items);
				break; 

		}
		adapter.notifyDataSetChanged();

	}

	@Override
	protected final void onRefresh()
	{

		items.clear();
		loadItems();

	}

	/**
	 * Only shows the confirmation; the deletion of selectedItems happens in EmptyRecycleBinListener.
	 */
	protected final void confirmDelete(String title) 
	{
		Dialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setMessage(getString(R.string.delete_confirm))
				.setPositiveButton(getString(R.string.ok),
						new EmptyRecycleBinListener(this))
				.setNegativeButton(getString(R.string.cancel),
						new RecycleBinDeleteCancelListener(this)).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public final boolean handleBack()
	{

		// Always false, whatever the selection.
		return false;
	}

	/**
	 * Lists left package-visible so the adapter, listeners and worker threads can read and
	 * change them.
	 */
	ArrayList<FileEntry> items = new ArrayList<FileEntry>();

	ArrayList<FileEntry> selectedItems = new ArrayList<FileEntry>();
	protected final int defaultType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		rootView = inflater.inflate(R.layout.fragment_recycle, container,
				false); 		
		new AnimationHelper();
		// Fades the new root view in over 100 ms.
		AnimationHelper.fadeIn(rootView, 100L);
		
		View v = rootView; 
		listView = (ListView) v.findViewById(R.id.app_listview);
 		adapter = new RecycleBinAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new RecycleItemClickListener(this));

		listView.setOnItemLongClickListener(new RecycleItemLongClickListener(this));

	 
		emptyLayout = (LinearLayout) v.findViewById(R.id.empty_layout);
		bottomLayout = (RelativeLayout) v.findViewById(R.id.bottom_layout);
		deleteLayout = (LinearLayout) v.findViewById(R.id.deleteLayout);
		restoreLayout = (LinearLayout) v.findViewById(R.id.restoreLayout);


		restoreLayout.setOnClickListener(new RestoreClickListener(this));
		deleteLayout.setOnClickListener(new DeleteClickListener(this));
 
		// Must run after emptyLayout, bottomLayout and adapter are assigned, because loadItems
		// changes their visibility and onSortChanged notifies the adapter.
		loadItems();
	   adView = (AdView)rootView.findViewById(R.id.ad_view);
    // An ad is requested only when the inflated layout contains ad_view.
    if (null!=adView) {
    	AdRequest adRequest = new AdRequest.Builder().build();
    	adView.loadAd(adRequest);
    }
		return rootView;
	}
	
	@Override
	public void onDestroy() {
    if (null!=adView) adView.destroy();
    super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getActivity().supportInvalidateOptionsMenu();
	}
	/**
	 * Created with this fragment when the fragment object is constructed, before any view exists.
	 */
	protected Handler recycleHandler = new RecycleBinHandler(this);
}

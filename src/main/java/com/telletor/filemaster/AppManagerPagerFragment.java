/*
 * Hosts the app-manager tabs in a ViewPager with a tab indicator and passes menu, view-mode,
 * refresh and back events on to the child fragments held by AppPagerAdapter. View-mode changes and
 * refreshes go to every child. Menu items and back presses go only to the page on screen. Tab
 * titles are resolved in onCreateView before the adapter is built, and onCreateView also sets the
 * sliding menu's touch mode to full screen.
 */
package com.telletor.filemaster;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.slidingmenu.lib.SlidingMenu;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;
import com.viewpagerindicator.TabPageIndicator;

public class AppManagerPagerFragment extends CommonFragment {
	public AppPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	/**
	 * Filled once in onCreateView; if a lookup throws, the entries after it stay null.
	 */
	String[] titles = new String[3];
	SlidingMenu slidingMenu;
	public AppManagerPagerFragment(){
	}

	@Override
	public final void refreshViews(){
		// Needs onCreateView to have run, since pagerAdapter is created there.
		for(int i=0;i<pagerAdapter.fragments.size();i++){
			pagerAdapter.fragments.get(i).refreshViews();
		}
	}

	@Override
	public final void prepareMenu(Menu menu){
		if(this.isAdded()){
			menu.clear();
			// Item ids 306, 302 and 303 are the codes onMenuItem handles: refresh, view mode and
			// sort.
			menu.add(Menu.NONE,306,1,getString(R.string.refresh)).setIcon(R.drawable.refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			menu.add(Menu.NONE,302,2,getString(R.string.showview)).setIcon(R.drawable.main_top_view_way).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			menu.add(Menu.NONE,303,3,getString(R.string.sort)).setIcon(R.drawable.main_sort).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}
	}

	@Override
	protected final void onMenuItem(int what){
		// Code 302 opens the view-mode dialog, with fixed code 105 on the first page and the
		// child's mode on the others; every other code goes to the visible child, so 303 reaches
		// that child's sort handling.
		CommonFragment fragment=pagerAdapter.fragments.get(viewPager.getCurrentItem());
		if(what==302){
			if(viewPager.getCurrentItem()==0){
				this.showViewModeDialog(105);
			}else{
				this.showViewModeDialog(fragment.mode);
			}
		}else{
			fragment.onMenuItem(what);
		}
	}

	@Override
	protected final void onViewModeChanged(){
		for(int i=0;i<pagerAdapter.fragments.size();i++){
			pagerAdapter.fragments.get(i).onViewModeChanged();
		}
	}

	@Override
	public final boolean handleBack(){
		CommonFragment fragment=pagerAdapter.fragments.get(viewPager.getCurrentItem());
		return fragment.handleBack();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState){
		slidingMenu=((HomeActivity) this.getActivity()).getSlidingMenu();
		try{
			titles[0] = getString(R.string.app);					//应用程序
			if(ScanManager.getInstance().showApk){
				titles[1] =getString(R.string.apk);					//安装包
			}else{
				titles[1] =getString(R.string.backup);				//备份
			}
			// With showApk off, tabs 1 and 2 both carry the backup title.
			titles[2]=getString(R.string.backup);					//备份
		}catch(Exception e){
		}
		pagerAdapter = new AppPagerAdapter(this, this.getChildFragmentManager());
		rootView = inflater.inflate(R.layout.category_pager_fragment, null);
		viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		TabPageIndicator indicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
		indicator.setTextSize(getResources().getInteger(R.integer.TabPageIndicator_textsize));
		indicator.setViewPager(viewPager);
		indicator.setOnPageChangeListener(new AppManagerPageListener(this));
		// Gives the pager a fixed id computed from a constant string.
		viewPager.setId("VP".hashCode());
		viewPager.setCurrentItem(0);
		// With three tabs, a limit of three keeps every page alive once created.
		viewPager.setOffscreenPageLimit(3);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		return rootView;
	}
	@Override
	public void onResume(){
		super.onResume();
		// Invalidating the menu makes prepareMenu rebuild the items for this screen.
		this.getActivity().supportInvalidateOptionsMenu();
	}
}

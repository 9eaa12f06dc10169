/*
 * Picture category page that hosts a ViewPager filled by PicturePagerAdapter, with the tab
 * indicator hidden. Hook calls, menu actions, data changes and the selectable query are passed on
 * to localFileFragment. The one exception is the view item 302, which this class handles itself by
 * picking a dialog from that fragment's album flag and mode. localFileFragment starts null, so
 * each delegating method depends on it having been assigned first.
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
import com.telletor.iFileApp.R;
import com.viewpagerindicator.TabPageIndicator;

public class PictureFragment extends CommonFragment{ 
	LocalFileManagerFragment localFileFragment = null;   
	ViewPager viewPager;
	private SlidingMenu slidingMenu;
	
	public PicturePagerAdapter pagerAdapter; 
	@Override
	public final void refreshViews() {
		localFileFragment.refreshViews();
		
	}

	/**
	 * Rebuilds the menu only while the fragment is attached, because getString needs the host
	 * activity. Refresh (306), view (302) and sort (303) always stay in the overflow.
	 */
	@Override
	public final void prepareMenu(Menu menu) 
	{ 
	
		if (isAdded()) {
			menu.clear(); 
			
			menu.add(0, 306, 1,
					getString(R.string.refresh))
					.setIcon(R.drawable.refresh)
					.setShowAsAction(
							MenuItem.SHOW_AS_ACTION_NEVER); 
			menu.add(0, 302, 2,
					getString(R.string.showview))
					.setIcon(R.drawable.main_top_view_way)
					.setShowAsAction(
							MenuItem.SHOW_AS_ACTION_NEVER  );
			menu.add(0, 303, 3,
					getString(R.string.sort))
					.setIcon(R.drawable.main_sort)
					.setShowAsAction(
							MenuItem.SHOW_AS_ACTION_NEVER); 

		}
	}

	@Override
	protected final void onMenuItem(int menuId) {

		// For item 302 the album dialog is used while albums are showing; otherwise the view-mode
		// dialog opens preselected with the inner fragment's current mode.
		if (menuId == 302) {
			if (localFileFragment.showingAlbum) {
				showAlbumViewDialog();
			} else {
				showViewModeDialog(localFileFragment.mode);
			}
		} else {
			localFileFragment.onMenuItem(menuId);
		}

	}

	@Override
	protected final void onViewModeChanged() {
		localFileFragment.onViewModeChanged();
	} 

	@Override
	public final boolean handleBack() {
		return localFileFragment.handleBack();
	}
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{   

		// The cast requires the host activity to be a HomeActivity.
		slidingMenu=((HomeActivity)getActivity()).getSlidingMenu(); 

		rootView=inflater.inflate(R.layout.category_pager_fragment, null);

		viewPager=(ViewPager)this.rootView.findViewById(R.id.pager);
		pagerAdapter=new PicturePagerAdapter(this,getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter); 
		TabPageIndicator indicator = (TabPageIndicator)this.rootView.findViewById(R.id.indicator);
		indicator.setVisibility(View.GONE); 
		// Gives the pager a fixed id computed from a constant string, so the id is the same every
		// time the view is created.
		viewPager.setId("VP".hashCode()); 
		viewPager.setCurrentItem(0);		
		// Keeps one page on each side of the current page alive.
		viewPager.setOffscreenPageLimit(1);		
		// Lets the sliding menu be dragged open from anywhere on the screen while this page is
		// showing.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);  
		
		return this.rootView; 
	} 
	
	@Override
	public void onResume() {
		super.onResume();
		// Asks the activity to rebuild its options menu, so this fragment's items replace those of
		// the previous page.
		getActivity().supportInvalidateOptionsMenu();
	}
}

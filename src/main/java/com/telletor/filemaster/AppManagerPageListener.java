/*
 * Pager listener that, on each page change, asks the new page's fragment to checkContentChanged
 * and then sets the sliding menu's touch mode; scroll callbacks do nothing.
 */
package com.telletor.filemaster;

import android.support.v4.view.ViewPager;

import com.slidingmenu.lib.SlidingMenu;

final class AppManagerPageListener implements ViewPager.OnPageChangeListener 
{
	final AppManagerPagerFragment fragment;
	
	AppManagerPageListener(AppManagerPagerFragment appManagerPagerFragment) 
	{
		this.fragment = appManagerPagerFragment;
	}

	public final void onPageSelected(int position) 
	{
		this.fragment.pagerAdapter.fragments.get(position).checkContentChanged();

		switch (position)
		{
		// Only the first page lets a swipe anywhere open the menu; other pages limit that to the
		// margin.
		case 0:
			this.fragment.slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			break;
		default:
			this.fragment.slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			break;
		}
	}
	
	public final void onPageScrollStateChanged(int state) {}

	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
}

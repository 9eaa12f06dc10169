/*
 * Page listener for the folder pager. On each page selection it asks that page's fragment to check
 * whether its content changed, then sets the sliding menu's touch mode by page index; the two
 * scroll callbacks do nothing.
 */
package com.telletor.filemaster;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.slidingmenu.lib.SlidingMenu;

final class FolderPageChangeListener implements OnPageChangeListener {

    final FolderViewPagerFragment fragment;

    FolderPageChangeListener(FolderViewPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public final void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public final void onPageSelected(int index) {
        // The adapter's raw fragments list is cast per element, so every page in it must be a
        // CommonFragment.
        CommonFragment fragment = (CommonFragment) (this.fragment.adapter.fragments.get(index));
        fragment.checkContentChanged();
        // Only page 0 lets a touch anywhere on screen open the sliding menu. Every later page
        // limits that to the margin.
        switch (index) {
            case 0:
                this.fragment.slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                break;
            default:
                this.fragment.slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        }
    }

}

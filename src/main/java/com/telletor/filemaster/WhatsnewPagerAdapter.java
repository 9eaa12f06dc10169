/*
 * Pages a fixed list of prebuilt views for Whatsnew. Each position adds the list's view to the
 * pager, and destroyItem removes that same view, so views are reused rather than inflated again.
 */
package com.telletor.filemaster;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

final class WhatsnewPagerAdapter extends PagerAdapter
{
    WhatsnewPagerAdapter(Whatsnew whatsnew1, ArrayList arraylist)
    {
        whatsnew = whatsnew1;
        pages = arraylist;
    }

    @Override
    public final void destroyItem(View view, int i, Object obj)
    {
        ((ViewPager)view).removeView((View)pages.get(i));
    }

    @Override
    public final int getCount()
    {
        return pages.size();
    }

    @Override
    public final Object instantiateItem(View view, int i)
    {
        ((ViewPager)view).addView((View)pages.get(i));
        return pages.get(i);
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj)
    {
        // instantiateItem returns the list's view itself as the key, so an identity comparison is
        // enough.
        return view == obj;
    }

    final Whatsnew whatsnew;
    private final ArrayList pages;
}

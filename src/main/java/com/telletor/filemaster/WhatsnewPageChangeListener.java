/*
 * Keeps the four page indicator dots of Whatsnew in step with its pager. On each page selection,
 * the matching dot gets the page_now drawable and the other three get page. Scroll events are
 * ignored.
 */
package com.telletor.filemaster;

import android.support.v4.view.ViewPager;

import com.telletor.iFileApp.R;

public final class WhatsnewPageChangeListener
    implements ViewPager.OnPageChangeListener
{
    public WhatsnewPageChangeListener(Whatsnew whatsnew1)
    {
        whatsnew = whatsnew1;
    }

    /**
     * Scroll state and scroll offset changes need no handling, because only the settled selection
     * moves the dots.
     */
    @Override
    public final void onPageScrollStateChanged(int i)
    {
    }

    @Override
    public final void onPageScrolled(int i, float f, int j)
    {
    }

    @Override
    public final void onPageSelected(int i)
    {
        // Each case sets the selected dot first and then the other three. A position outside 0–3
        // leaves all dots unchanged.
        switch(i)
        {
        case 0:
            whatsnew.pageDot1.setImageDrawable(whatsnew.getResources().getDrawable(R.drawable.page_now));
            whatsnew.pageDot2.setImageDrawable(whatsnew.getResources().getDrawable(R.drawable.page));
            whatsnew.pageDot3.setImageDrawable(whatsnew.getResources().getDrawable(R.drawable.page));
            whatsnew.pageDot4.setImageDrawable(whatsnew.getResources().getDrawable(R.drawable.page));
            break;
        // Position 1 highlights the second dot, so swiping on from the first page dims pageDot1.
        case 1:
            whatsnew.pageDot2.setImageDrawable(whatsnew.getResources().getDrawable(R.drawable.page_now));
            whatsnew.pageDot1.setImageDrawable(whatsnew.getResources().getDrawable(R.drawable.page));
            whatsnew.pageDot3.setImageDrawable(whatsnew.getResources().getDrawable(R.drawable.page));
            whatsnew.pageDot4.setImageDrawable(whatsnew.getResources().getDrawable(R.drawable.page));
            break;
        case 2:
            whatsnew.pageDot3.setImageDrawable(whatsnew.getResources().getDrawable(R.drawable.page_now));
            whatsnew.pageDot2.setImageDrawable(whatsnew.getResources().getDrawable(R.drawable.page));
            whatsnew.pageDot1.setImageDrawable(whatsnew.getResources().getDrawable(R.drawable.page));
            whatsnew.pageDot4.setImageDrawable(whatsnew.getResources().getDrawable(R.drawable.page));
            break;
        // The last page highlights pageDot4 and dims the other three dots.
        case 3:
            whatsnew.pageDot4.setImageDrawable(whatsnew.getResources().getDrawable(R.drawable.page_now));
            whatsnew.pageDot1.setImageDrawable(whatsnew.getResources().getDrawable(R.drawable.page));
            whatsnew.pageDot2.setImageDrawable(whatsnew.getResources().getDrawable(R.drawable.page));
            whatsnew.pageDot3.setImageDrawable(whatsnew.getResources().getDrawable(R.drawable.page));
            break;
        default:
            break;
        }
    }

    /**
     * The Whatsnew screen whose pageDot1 to pageDot4 views are updated, using drawables from its
     * resources.
     */
    final Whatsnew whatsnew;
}

/*
 * Creates a full-screen black ZoomImageView page for each photo and queues a load request for it.
 * Live pages are added to and removed from activity.pageViews as the pager creates and destroys
 * them.
 */
package com.telletor.safebox;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.telletor.filemaster.ZoomImageView;
import com.telletor.imageshow.PageAdapter;
import com.telletor.imageshow.ViewPager;

/**
 * Pager over activity.photos. Live pages are tracked in activity.pageViews by position.
 */
final class SafeBoxImagePagerAdapter extends PageAdapter {

    final SafeBoxImageViewActivity activity;

    SafeBoxImagePagerAdapter(SafeBoxImageViewActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this only delegates to the one-argument constructor.
     */
    SafeBoxImagePagerAdapter(SafeBoxImageViewActivity activity, byte b) {
        this(activity);
    }

    @Override
    public int getCount() {
        return activity.photos.size();
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        ZoomImageView page = new ZoomImageView(activity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        page.setLayoutParams(params);
        page.setBackgroundColor(Color.BLACK);
        page.setFocusableInTouchMode(true);
        page.setDisplayMetrics(activity.getResources().getDisplayMetrics());
        // This queues the load request that SafeBoxImageLoadThread later turns into a bitmap for
        // this page.
        SafeBoxImageViewActivity.addRecord(activity, page, position);
        ViewPager vPager = (ViewPager) container;
        vPager.addView(page);
        // The map is what the page listener reads to reach the previous page by position.
        activity.pageViews.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ZoomImageView z = (ZoomImageView) object;
        // The page's bitmap is cleared before it leaves the pager.
        z.clearBitmap();
        ViewPager vPager = (ViewPager) container;
        vPager.removeView(z);
        activity.pageViews.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        View page = (View) object;
        // A page matches its key object only when they are the same instance.
        return view == page;
    }

}

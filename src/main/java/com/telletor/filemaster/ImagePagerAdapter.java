/*
 * Page adapter for the image viewer with one page per entry in the activity's fileList. Each page
 * is created as a black, full-size ZoomImageView that is queued with the activity for loading,
 * added to the pager and recorded in pageViews under its position. Destroying a page clears its
 * bitmap and removes it from both the pager and pageViews.
 */
package com.telletor.filemaster;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.telletor.imageshow.PageAdapter;
import com.telletor.imageshow.ViewPager;

final class ImagePagerAdapter extends
        PageAdapter {

    final ImageViewActivity activity;

    ImagePagerAdapter(ImageViewActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this only forwards to the one-argument constructor.
     */
    ImagePagerAdapter(ImageViewActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final int getCount() {
        return activity.fileList.size();
    }

    @Override
    public final Object instantiateItem(View container, int position) {
        ZoomImageView pageView = new ZoomImageView(activity);
        pageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pageView.setBackgroundColor(Color.BLACK);
        pageView.setFocusableInTouchMode(true);
        // loadingBitmap is shown until enqueuePage supplies the real image.
        pageView.setBitmap(activity.loadingBitmap);
        activity.enqueuePage(pageView, position);
        ((ViewPager) container).addView(pageView);
        // ImageViewPagerListener finds pages here by position, so an entry exists only while the
        // pager holds that page.
        activity.pageViews.put(position, pageView);
        return pageView;
    }

    @Override
    public final void destroyItem(View container, int position, Object object) {
        ZoomImageView eImageView = (ZoomImageView) object;
        eImageView.clearBitmap();
        ((ViewPager) container).removeView(eImageView);
        // The boxed position matches the key that instantiateItem used in put.
        activity.pageViews.remove(Integer.valueOf(position));
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Each page view is its own key object, so an identity comparison is enough.
        return view == (View) object;
    }

}

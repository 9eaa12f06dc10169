/*
 * Pager callbacks that keep the image viewer's pagerDragging flag and current position up to date.
 * pagerDragging is set when a drag starts and while the state is dragging, and cleared on any
 * other state. ImageViewTouchListener reads it to decide which detectors receive touches.
 */
package com.telletor.filemaster;

import com.telletor.imageshow.PageChangeListener;
import com.telletor.imageshow.ViewPager;

final class ImageViewPagerListener implements PageChangeListener {

    final ImageViewActivity activity;

    ImageViewPagerListener(ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageDragStart() {
        activity.pagerDragging = true;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            activity.pagerDragging = true;
        } else {
            activity.pagerDragging = false;
        }
    }

    @Override
    public final void onPageSelected(int position, int oldPosition) {
        // pageViews holds only pages the pager has instantiated, so the old page may be missing
        // and is checked for null.
        ZoomImageView oldPage = (ZoomImageView) activity.pageViews.get(oldPosition);
        if (oldPage != null) {
            oldPage.setBitmap(oldPage.bitmapHolder.getBitmap());
        }
        // position is updated before updateTitle, so the title reflects the newly selected page.
        activity.position = position;
        activity.updateTitle();
    }

}

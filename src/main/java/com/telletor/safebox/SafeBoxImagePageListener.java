package com.telletor.safebox;

import com.telletor.filemaster.ZoomImageView;
import com.telletor.imageshow.PageChangeListener;

/**
 * Tracks paging state and the current page index for the image viewer.
 */
final class SafeBoxImagePageListener implements PageChangeListener {

    final SafeBoxImageViewActivity activity;

    SafeBoxImagePageListener(SafeBoxImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageDragStart() {
        activity.isPaging = true;
    }

    @Override
    public void onPageScrollStateChanged(int status) {
        // Only status 1 marks paging as active; every other status clears it.
        if (status == 1) {
            activity.isPaging = true;
        } else {
            activity.isPaging = false;
        }
    }

    @Override
    public void onPageSelected(int selected, int previous) {

        // If the previous page is still live, its own held bitmap is set on it again.
        ZoomImageView z = activity.pageViews.get(previous);
        if (z != null) {
            z.setBitmap(z.bitmapHolder.getBitmap());
        }
        // The new index is what the load thread and handler use as the centre of the load window.
        activity.currentIndex = selected;
        activity.updateTitle();
    }
}

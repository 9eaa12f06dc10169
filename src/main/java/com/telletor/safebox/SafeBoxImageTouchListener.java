/*
 * Routes each touch on the image viewer to the gesture detector, the scale detector and the pager
 * in turn, based on the activity's scaling and paging flags. The pager only gets the event when
 * the current image does not overflow the view on both sides, so a zoomed image pans before the
 * page turns.
 */
package com.telletor.safebox;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.telletor.filemaster.ZoomImageView;

final class SafeBoxImageTouchListener implements View.OnTouchListener {

    final SafeBoxImageViewActivity activity;

    SafeBoxImageTouchListener(SafeBoxImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Taps and scrolls are ignored while a pinch or a page drag is going on.
        if (!activity.isScaling  && !activity.isPaging) {
            activity.gestureDetector.onTouchEvent(event);
        }
        // The scale detector is only used on API level 7 and up.
        if (Build.VERSION.SDK_INT >= 7) {
            if (!activity.isPaging) {
                try {
                    activity.scaleDetector.onTouchEvent(event);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        ZoomImageView zoomView = activity.getCurrentPage();
        if (zoomView != null && !activity.isScaling ) {
            try {
                Matrix matrix = zoomView.getDisplayMatrix();
                // Without a bitmap, a 128 by 128 rectangle is used for the edge test.
                float width = 128;
                float height = 128;
                if (zoomView.bitmapHolder.getBitmap() != null) {
                    width = zoomView.bitmapHolder.getBitmap().getWidth();
                    height = zoomView.bitmapHolder.getBitmap().getHeight();
                }

                RectF rect = new RectF(0, 0, width, height);

                matrix.mapRect(rect);

                // The 0.1 px margin keeps rounding from counting an image edge as past the view,
                // for example right at 1080.05 on a 1080 px view does not count.
                boolean onRight = (rect.right > zoomView.getWidth() + 0.1);
                boolean onLeft = (rect.left < -0.1);

                // Only let the pager see the event unless the image overflows on both sides
                if (!onLeft || !onRight) {
                    try {
                        activity.viewPager.onTouchEvent(event);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The event is always consumed, whichever detectors saw it.
        return true;
    }
}

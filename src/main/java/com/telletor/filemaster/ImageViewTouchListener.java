/*
 * Touch router for the image viewer. Each event goes to the gesture detector unless a zoom or
 * pager drag is under way, and to the scale detector on SDK 7 and above unless the pager is being
 * dragged. When not zooming, the event then goes to the pager unless the current image extends
 * past both the left and right edges of its view. Every path returns true, so the view always
 * consumes the event.
 */
package com.telletor.filemaster;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

final class ImageViewTouchListener implements View.OnTouchListener {

    final ImageViewActivity activity;

    ImageViewTouchListener(ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (!activity.zooming && !activity.pagerDragging) {
            activity.gestureDetector.onTouchEvent(event);
        }

        // An IllegalArgumentException from the scale detector is caught and printed, so the rest
        // of the routing still runs.
        if (Build.VERSION.SDK_INT >= 7) {
            if (!activity.pagerDragging) {
                try {
                    activity.scaleDetector.onTouchEvent(event);
                } catch (IllegalArgumentException iae) {
                    iae.printStackTrace();
                }
            }
        }

        final ZoomImageView zoomImageView = activity.currentPage();
        if (zoomImageView != null && !activity.zooming) {
            try {
                float viewWidth = 128;
                float viewHeight = 128;
                Matrix m = zoomImageView.getDisplayMatrix();
                if (zoomImageView.bitmapHolder.getBitmap() != null) {
                    viewWidth = zoomImageView.bitmapHolder.getBitmap().getWidth();
                    viewHeight = zoomImageView.bitmapHolder.getBitmap().getHeight();
                }
                RectF bounds = new RectF(0, 0, viewWidth, viewHeight);
                // Mapping the bitmap rectangle through the display matrix gives the image's
                // on-screen bounds. Example: a 1000-pixel bitmap at scale 2, panned 300 left, maps
                // to left -300 and right 1700. On a 1080-wide view that overflows both edges, so
                // the pager is skipped. The 0.1 margins stop an image that exactly fills the view
                // from counting as overflowing.
                m.mapRect(bounds);
                // the pager only gets the event unless the image overflows both edges
                if (bounds.right > zoomImageView.getWidth() + 0.1
                        && bounds.left < -.1) {
                    return true;
                } else {
                    try {
                        activity.pager.onTouchEvent(event);
                    } catch (ArrayIndexOutOfBoundsException exception) {
                        exception.printStackTrace();
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

}

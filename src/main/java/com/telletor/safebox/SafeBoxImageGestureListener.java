package com.telletor.safebox;

import android.view.MotionEvent;

import com.telletor.filemaster.ZoomImageView;
import com.telletor.imageshow.GestureCallback;

/**
 * Turns single taps, scrolls and double taps on the image viewer into action-bar toggling, panning
 * and zoom steps on the current page.
 */
final class SafeBoxImageGestureListener extends GestureCallback {

    final SafeBoxImageViewActivity activity;

    SafeBoxImageGestureListener(SafeBoxImageViewActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this only delegates to the one-argument constructor.
     */
    SafeBoxImageGestureListener(SafeBoxImageViewActivity activity, byte b) {
        this(activity);
    }

    @Override
    public boolean onSingleTap() {
        // A single tap flips the action bar between shown and hidden.
        if (activity.actionBarShown) {
            activity.hideActionBar();
        } else {
            SafeBoxImageViewActivity.showActionBar(activity);
        }
        return true;
    }

    @Override
    public boolean onScroll(float dx, float dy) {
        // Scrolls during a pinch are consumed without panning so the two gestures do not fight.
        if (activity.isScaling) {
            return true;
        }
        if (!activity.stopped) {
            ZoomImageView zoomView = activity.getCurrentPage();
            if (zoomView != null) {
                // The image moves against the scroll delta, so the content follows the finger.
                zoomView.panBy(-dx, -dy);
                zoomView.centerImage();
                zoomView.centerImage();
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (activity.stopped) {
            return false;
        }
        ZoomImageView zoomView = activity.getCurrentPage();
        if (zoomView != null) {
            // Images that fit below 1x toggle between 1x and 3x, for example 2.5x goes back to 1x
            // and 1.5x zooms to 3x at the tap point.
            if (zoomView.fitScale < 1) {
                if (zoomView.getCurrentScale() > 2) {
                    zoomView.zoomToCenter(1);
                } else {
                    zoomView.zoomTowards(3, e.getX(), e.getY());
                }
            } else {
                // Otherwise the midpoint of min and max decides, for example min 1 and max 4 give
                // 2.5.
                if (zoomView.getCurrentScale() > (zoomView.minScale + zoomView.maxScale) / 2) {
                    zoomView.zoomToCenter(zoomView.minScale);
                } else {
                    zoomView.zoomTowards(zoomView.maxScale, e.getX(), e.getY());
                }
            }
        }
        return true;

    }

}

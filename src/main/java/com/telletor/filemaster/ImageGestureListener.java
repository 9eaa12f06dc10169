/*
 * Gesture callbacks for the full-screen image viewer. A single tap toggles the action bar, a
 * scroll pans the current zoomable page, and a double tap zooms in or out. Scroll and double tap
 * first check the activity's zooming and stopped flags, then act on currentPage, and do nothing
 * when no page is returned.
 */
package com.telletor.filemaster;

import android.view.MotionEvent;

import com.telletor.imageshow.GestureCallback;

final class ImageGestureListener extends GestureCallback {

    final ImageViewActivity activity;

    ImageGestureListener(ImageViewActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this only forwards to the one-argument constructor.
     */
    ImageGestureListener(ImageViewActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final boolean onSingleTap() {
        if (activity.barVisible) {
            activity.hideActionBar();
        } else {
            activity.showActionBar();
        }
        return true;
    }

    @Override
    public final boolean onScroll(float dx, float dy) {
        // During a pinch zoom the scroll is consumed without panning. When the activity is
        // stopped, false leaves the event unconsumed.
        if (activity.zooming) {
            return true;
        }
        if (activity.stopped) {
            return false;
        }
        ZoomImageView eImageView = activity.currentPage();
        if (eImageView == null) {
            return true;
        } else {
            eImageView.panBy(-dx, -dy);
            eImageView.centerImage();
            eImageView.centerImage();
        }
        return true;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        if (activity.stopped) {
            return false;
        }
        ZoomImageView eImageView = activity.currentPage();
        if (eImageView == null) {
            return true;
        }
        // When fitScale is below 1, a double tap at a scale above 2 returns to scale 1 and any
        // other tap zooms to 3 at the tap point. Otherwise the midpoint of minScale and maxScale
        // decides: with min 1 and max 4 the midpoint is 2.5, so scale 3 zooms out to 1 and scale 2
        // zooms in to 4.
        if (eImageView.fitScale < 1) {
            if (eImageView.getCurrentScale() > 2f) {
                eImageView.zoomToCenter(1f);
            } else {
                eImageView.zoomTowards(3f, e.getX(), e.getY());
            }
        } else {
            if (eImageView.getCurrentScale() > (eImageView.minScale + eImageView.maxScale) / 2f) {
                eImageView.zoomToCenter(eImageView.minScale);
            } else {
                eImageView.zoomTowards(eImageView.maxScale, e.getX(), e.getY());
            }
        }
        return true;
    }
}

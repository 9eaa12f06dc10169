/*
 * Applies pinch zoom to the current page and snaps it back into the allowed range when the pinch
 * ends. onScaleBegin sets activity.isScaling, onScale records the target scale and focus, and
 * onScaleEnd settles the scale and clears the flag 300 ms later through SafeBoxScaleResetTask.
 */
package com.telletor.safebox;

import com.telletor.filemaster.ZoomImageView;
import com.telletor.imageshow.ScaleCallback;
import com.telletor.imageshow.ScaleDetector;

final class SafeBoxImageScaleListener extends ScaleCallback {

    final SafeBoxImageViewActivity activity;
    /**
     * These hold the last target scale and focus point from onScale, and onScaleEnd reads them.
     */
    float scale, x, y;

    SafeBoxImageScaleListener(SafeBoxImageViewActivity activity) {
        this.activity = activity;
    }

    SafeBoxImageScaleListener(SafeBoxImageViewActivity activity, byte b) {
        this(activity);
    }

    @Override
    public void onScaleEnd() {
        ZoomImageView zoomView = activity.getCurrentPage();
        if (zoomView != null) {
            // An overshoot animates back by the ratio, for example max 4 and scale 5 give 1.25 to
            // 1, then the scale is set to 4 quietly.
            if (scale > zoomView.maxScale) {
                float ratio = scale / zoomView.maxScale;
                zoomView.animateScale(ratio, 1, x, y);
                scale = zoomView.maxScale;
                zoomView.scaleAroundQuiet(scale, x, y);
            } else if (scale < zoomView.minScale) {
                // An undershoot animates from the pinched scale up to the minimum, then is set to
                // it quietly.
                zoomView.animateScale(scale, zoomView.minScale, x, y);
                scale = zoomView.minScale;
                zoomView.scaleAroundQuiet(scale, x, y);
            } else {
                zoomView.scaleAround(scale, x, y);
            }
            zoomView.centerImage();
            // The scaling flag stays set for 300 ms so touches right after the pinch are not taken
            // as pans or page drags.
            zoomView.postDelayed(new SafeBoxScaleResetTask(this), 300);
        }
    }

    @Override
    public boolean onScale(ScaleDetector detector, float x, float y) {
        ZoomImageView zoomView = activity.getCurrentPage();
        if (zoomView != null) {
            // The target scale compounds on the current one, for example 2x times a factor of 1.1
            // gives 2.2x.
            scale = zoomView.getCurrentScale() * detector.getScaleFactor();
            this.x = x;
            this.y = y;
            if (detector.isInProgress()) {
                zoomView.scaleAround(scale, x, y);
            }
        }
        return true;
    }

    @Override
    public boolean onScaleBegin() {
        activity.isScaling = true;
        return true;
    }

}

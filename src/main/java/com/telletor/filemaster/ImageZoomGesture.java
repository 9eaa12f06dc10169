package com.telletor.filemaster;

import com.telletor.imageshow.ScaleDetector;
import com.telletor.imageshow.ScaleCallback;

/**
 * Pinch-zoom handler for the viewer activity: tracks the gesture's target scale and focus, then
 * settles the current image view back into its zoom range when the fingers lift.
 */
final class ImageZoomGesture extends ScaleCallback
{
    float scale;
    float focusX;
    float focusY;
    final ImageViewActivity activity;

    ImageZoomGesture(ImageViewActivity imagevieweractivity)
    {
        super();
        activity = imagevieweractivity;
    }

    ImageZoomGesture(ImageViewActivity imagevieweractivity, byte ignored)
    {
        this(imagevieweractivity);
    }

    /**
     * Runs when the pinch ends. The flag reset is posted 300 ms later, matching the 300 ms bounce
     * animation, so the activity keeps treating input as zooming until the bounce has finished.
     */
    @Override
    public final void onScaleEnd()
    {
        ZoomImageView zoomimageview = activity.currentPage();
        if(zoomimageview != null)
        {
            // bounce back into the allowed zoom range
            if(scale > zoomimageview.maxScale)
            {
                // The animation starts at the overshoot ratio and shrinks to 1 while the matrix
                // jumps to maxScale underneath. For example, a scale of 6 against a maximum of 4
                // animates from 1.5 down to 1.
                zoomimageview.animateScale(scale / zoomimageview.maxScale, 1.0F, focusX, focusY);
                scale = zoomimageview.maxScale;
                // The quiet variant changes the matrix without applying it to the view, so the
                // jump is not drawn before the animation covers it.
                zoomimageview.scaleAroundQuiet(scale, focusX, focusY);
            } else
            if(scale < zoomimageview.minScale)
            {
                // As above: the animation grows from the undershoot ratio to 1 while the matrix jumps
                // to minScale, using the same focus point as the pinch.
                zoomimageview.animateScale(scale / zoomimageview.minScale, 1.0F, focusX, focusY);
                scale = zoomimageview.minScale;
                zoomimageview.scaleAroundQuiet(scale, focusX, focusY);
            } else
            {
                zoomimageview.scaleAround(scale, focusX, focusY);
            }
            zoomimageview.centerImage();
            zoomimageview.postDelayed(new ResetFlagTask(this), 300L);
        }
    }

    /**
     * Called on each scale step. The new scale is the current supplementary scale times the
     * detector's step factor, so the factors build up across steps.
     */
    @Override
    public final boolean onScale(ScaleDetector detector, float pivotX, float pivotY)
    {
        ZoomImageView zoomimageview = activity.currentPage();
        if(zoomimageview != null)
        {
            scale = zoomimageview.getCurrentScale() * detector.getScaleFactor();
            focusX = pivotX;
            focusY = pivotY;
            // The focus and scale are kept even when no scale is applied, so onScaleEnd always
            // clamps from the latest values.
            if(detector.isInProgress())
                zoomimageview.scaleAround(scale, pivotX, pivotY);
        }
        return true;
    }

    /**
     * Sets the activity's zooming flag for the length of the gesture. ResetFlagTask clears it
     * again.
     */
    @Override
    public final boolean onScaleBegin()
    {
        activity.zooming = true;
        return true;
    }
}

/*
 * Listener attached to each scale animation that ZoomImageView.animateScale starts. Its three
 * callbacks take no action, so the animation ends without touching the matrices.
 */
package com.telletor.filemaster;

import android.view.animation.Animation;

final class ZoomAnimationListener
    implements android.view.animation.Animation.AnimationListener
{
    private ZoomImageView view;

    ZoomAnimationListener(ZoomImageView zoomimageview)
    {
        view = zoomimageview;
    }

    public final void onAnimationEnd(Animation animation)
    {
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
    }
}

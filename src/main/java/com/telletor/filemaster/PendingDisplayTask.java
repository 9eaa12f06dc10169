/*
 * Deferred call to ZoomImageView.setDisplayImage. The view creates it while it has no width yet
 * and runs it from onLayout with the same image and reset flag.
 */
package com.telletor.filemaster;

import com.telletor.imageshow.RotatedBitmap;

final class PendingDisplayTask
    implements Runnable
{
    private final RotatedBitmap holder;
    private final boolean resetMatrix;
    final ZoomImageView view;

    PendingDisplayTask(ZoomImageView zoomimageview, RotatedBitmap bitmap, boolean reset)
    {
        view = zoomimageview;
        holder = bitmap;
        resetMatrix = reset;
    }

    public final void run()
    {
        view.setDisplayImage(holder, resetMatrix);
    }
}

/*
 * Holds an ImageView together with the Bitmap meant for it; both fields start null.
 */
package com.telletor.common;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class ThumbnailHolder {
   public ImageView thumbnailView;
   public Bitmap bitmap;
}

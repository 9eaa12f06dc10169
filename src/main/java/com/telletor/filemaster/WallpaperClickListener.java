/*
 * Dialog button handler that makes the bitmap of the current image page the device wallpaper
 * through the activity, then shows a short success or failure toast.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;
import android.widget.Toast;

import com.telletor.iFileApp.R;

import java.io.IOException;

final class WallpaperClickListener implements DialogInterface.OnClickListener {

    final ImageViewActivity activity;

    WallpaperClickListener(ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            // Context.setWallpaper declares IOException, and catching it leads to the failure
            // toast instead of the success one.
            activity.setWallpaper(activity.currentPage().bitmapHolder.getBitmap());
            Toast.makeText(activity, R.string.setup_wallpaper_success,
                    Toast.LENGTH_SHORT).show();
        } catch (IOException ex) {
            ex.printStackTrace();
            Toast.makeText(activity, R.string.setup_wallpaper_failed,
                    Toast.LENGTH_SHORT).show();
        }
    }
}

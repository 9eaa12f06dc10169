/*
 * Dialog button handler that only dismisses its dialog; onClick never uses the stored activity.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

final class WallpaperCancelListener implements DialogInterface.OnClickListener {

    final ImageViewActivity activity;

    WallpaperCancelListener(ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Closes the dialog it is attached to and does nothing else, so this choice leaves the activity's
 * state as it was.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

final class ImageDeleteCancelListener implements DialogInterface.OnClickListener {

    final ImageViewActivity activity;

    ImageDeleteCancelListener(ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

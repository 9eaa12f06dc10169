package com.telletor.filemaster;

import android.content.DialogInterface;

final class ImageDialogDismissListener implements
        DialogInterface.OnClickListener {

    final ImageViewActivity activity;

    ImageDialogDismissListener(ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

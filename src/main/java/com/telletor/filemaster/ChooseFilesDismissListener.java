/*
 * Dialog button handler that only dismisses the dialog whose button was clicked, leaving the
 * activity state as it is.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

final class ChooseFilesDismissListener implements DialogInterface.OnClickListener {
    final ChooseFilesActivity activity;

    ChooseFilesDismissListener(ChooseFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

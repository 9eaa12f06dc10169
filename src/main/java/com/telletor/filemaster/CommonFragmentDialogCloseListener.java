/*
 * Dialog button handler that only dismisses the dialog whose button was clicked, leaving the
 * fragment state as it is.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

final class CommonFragmentDialogCloseListener implements DialogInterface.OnClickListener {
    final CommonFragment fragment;

    CommonFragmentDialogCloseListener(CommonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Dialog button handler that only dismisses the dialog whose button was clicked, leaving the
 * fragment state as it is.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

final class CommonFragmentNoticeDismissListener implements DialogInterface.OnClickListener {
    final CommonFragment fragment;

    CommonFragmentNoticeDismissListener(CommonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Cancel button handler for a running zip. When an archiver exists, it calls cancelZip and marks
 * the archiver cancelled. It then dismisses and clears the waiting dialog and closes the clicked
 * dialog.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

final class CommonFragmentCancelTaskListener implements DialogInterface.OnClickListener {
    final CommonFragment fragment;

    CommonFragmentCancelTaskListener(CommonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (fragment.fileArchiver != null) {
            fragment.cancelZip();
            fragment.fileArchiver.cancelled = true;
        }
        fragment.zipWaitingDialog.dismiss();
        fragment.zipWaitingDialog = null;
        dialog.dismiss();
    }
}

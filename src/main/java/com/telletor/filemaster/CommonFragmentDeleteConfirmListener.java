/*
 * Delete confirmation handler. It shows the fragment's loading dialog on the calling thread, then
 * starts a CommonFragmentDeleteThread with both lists so the deleting runs in the background until
 * that thread sends message 2.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

import java.util.List;

final class CommonFragmentDeleteConfirmListener implements DialogInterface.OnClickListener {
    final CommonFragment fragment;
    private final List files;
    private final List targets;

    CommonFragmentDeleteConfirmListener(CommonFragment fragment, List files, List targets) {
        this.fragment = fragment;
        this.files = files;
        this.targets = targets;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.showLoadingDialog();
        new CommonFragmentDeleteThread(this, files, targets).start();
    }
}

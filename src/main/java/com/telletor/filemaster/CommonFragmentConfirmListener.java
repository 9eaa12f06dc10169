/*
 * Dialog button handler that keeps a title and two file lists captured when the dialog is built.
 * On click it hands all three, unchanged, to the fragment's zipFiles.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

import java.util.List;

final class CommonFragmentConfirmListener implements DialogInterface.OnClickListener {
    final CommonFragment fragment;
    private final String title;
    private final List files;
    private final List targets;

    CommonFragmentConfirmListener(CommonFragment fragment, String title, List files, List targets) {
        this.fragment = fragment;
        this.title = title;
        this.files = files;
        this.targets = targets;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.zipFiles(title, files, targets);
    }
}

/*
 * Confirm button handler with two modes. Outside safe box mode it appends each selected file to
 * the shared FileTransferFragment.transferList, skipping files already there, and then closes the
 * activity with a fade-in and slide-out. In safe box mode it only opens the adding dialog, and it
 * does nothing when no files are selected.
 */
package com.telletor.filemaster;

import android.view.View;

import java.io.File;

final class ChooseFilesConfirmListener implements View.OnClickListener {
    final ChooseFilesActivity activity;

    ChooseFilesConfirmListener(ChooseFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (!activity.safeBoxMode) {
            for (int i = 0; i < activity.selectedFiles.size(); i++) {
                File file = (File) activity.selectedFiles.get(i);
                if (!FileTransferFragment.transferList.contains(file)) {
                    FileTransferFragment.transferList.add(file);
                }
            }
            activity.finish();
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
            return;
        }
        if (!activity.selectedFiles.isEmpty()) {
            activity.showAddingDialog();
        }
    }
}

package com.telletor.filemaster;

import android.view.View;

/**
 * Cancel button on the progress dialog: it marks the activity cancelled, stops the current
 * transfer and closes the dialog.
 */
final class ChooseFilesProgressCancelListener implements View.OnClickListener {
    final ChooseFilesActivity activity;

    ChooseFilesProgressCancelListener(ChooseFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.idle = true;
        // taskRunner is set only once the size thread has started, so it can be null if cancel
        // is pressed earlier; idle then stops the thread before it hides anything.
        if (activity.taskRunner != null)
            activity.taskRunner.cancel();
        activity.progressDialog.dismiss();
    }
}

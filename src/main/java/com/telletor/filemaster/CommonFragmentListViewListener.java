package com.telletor.filemaster;

import android.view.View;

import com.telletor.common.ScanManager;

/**
 * Sets sort code 501 on the camera setting when secondary, otherwise on the storage setting, then
 * reloads the data.
 */
final class CommonFragmentListViewListener implements View.OnClickListener {
    final CommonFragment fragment;
    private final boolean secondary;

    CommonFragmentListViewListener(CommonFragment fragment, boolean secondary) {
        this.fragment = fragment;
        this.secondary = secondary;
    }

    @Override
    public final void onClick(View view) {
        if (secondary) {
            ScanManager.mediaViewMode = 501;
        } else {
            ScanManager.viewMode = 501;
        }
        // The data is reloaded before the dialog closes, so the list already reflects the new
        // setting.
        fragment.onViewModeChanged();
        fragment.showViewDialog.dismiss();
    }
}

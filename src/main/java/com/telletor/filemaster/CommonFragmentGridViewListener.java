/*
 * Sets view mode 502 in ScanManager's static settings: the media mode when secondary is true, and
 * the general mode otherwise. It then tells the fragment the mode changed and closes
 * showViewDialog.
 */
package com.telletor.filemaster;

import android.view.View;

import com.telletor.common.ScanManager;

final class CommonFragmentGridViewListener implements View.OnClickListener {
    final CommonFragment fragment;
    private final boolean secondary;

    CommonFragmentGridViewListener(CommonFragment fragment, boolean secondary) {
        this.fragment = fragment;
        this.secondary = secondary;
    }

    @Override
    public final void onClick(View view) {
        if (secondary) {
            ScanManager.mediaViewMode = 502;
        } else {
            ScanManager.viewMode = 502;
        }
        fragment.onViewModeChanged();
        fragment.showViewDialog.dismiss();
    }
}

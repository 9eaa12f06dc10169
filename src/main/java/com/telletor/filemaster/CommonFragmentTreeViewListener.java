/*
 * Sets ScanManager's general view mode to 503, which has no media variant here. It then tells the
 * fragment the mode changed and closes showViewDialog.
 */
package com.telletor.filemaster;

import android.view.View;

import com.telletor.common.ScanManager;

final class CommonFragmentTreeViewListener implements View.OnClickListener {
    final CommonFragment fragment;

    CommonFragmentTreeViewListener(CommonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        ScanManager.viewMode = 503;
        fragment.onViewModeChanged();
        fragment.showViewDialog.dismiss();
    }
}

/*
 * Sort option handler that passes code 403 to the fragment's onSortChanged and then dismisses
 * sortDialog.
 */
package com.telletor.filemaster;

import android.view.View;

final class CommonFragmentOptionListener403 implements View.OnClickListener {
    final CommonFragment fragment;

    CommonFragmentOptionListener403(CommonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.onSortChanged(403);
        fragment.sortDialog.dismiss();
    }
}

/*
 * Second sort option handler for code 408; it calls onSortChanged(408) and then dismisses
 * sortDialog.
 */
package com.telletor.filemaster;

import android.view.View;

final class CommonFragmentOptionListener408Alt implements View.OnClickListener {
    final CommonFragment fragment;

    CommonFragmentOptionListener408Alt(CommonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.onSortChanged(408);
        fragment.sortDialog.dismiss();
    }
}

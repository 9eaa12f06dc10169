/*
 * Second sort option handler for code 402; it calls onSortChanged(402) and then dismisses
 * sortDialog.
 */
package com.telletor.filemaster;

import android.view.View;

final class CommonFragmentOptionListener402Alt implements View.OnClickListener {
    final CommonFragment fragment;

    CommonFragmentOptionListener402Alt(CommonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.onSortChanged(402);
        fragment.sortDialog.dismiss();
    }
}

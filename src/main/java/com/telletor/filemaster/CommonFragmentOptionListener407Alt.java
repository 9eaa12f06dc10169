/*
 * Second sort option handler for code 407; it calls onSortChanged(407) and then dismisses
 * sortDialog.
 */
package com.telletor.filemaster;

import android.view.View;

final class CommonFragmentOptionListener407Alt implements View.OnClickListener {
    final CommonFragment fragment;

    CommonFragmentOptionListener407Alt(CommonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.onSortChanged(407);
        fragment.sortDialog.dismiss();
    }
}

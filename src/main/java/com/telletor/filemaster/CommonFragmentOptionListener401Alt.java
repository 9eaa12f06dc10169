/*
 * Second sort option handler for code 401; it calls onSortChanged(401) and then dismisses
 * sortDialog.
 */
package com.telletor.filemaster;

import android.view.View;

final class CommonFragmentOptionListener401Alt implements View.OnClickListener {
    final CommonFragment fragment;

    CommonFragmentOptionListener401Alt(CommonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.onSortChanged(401);
        fragment.sortDialog.dismiss();
    }
}

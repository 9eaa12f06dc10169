/*
 * Sort option handler that passes code 401 to the fragment's onSortChanged and then dismisses
 * sortDialog.
 */
package com.telletor.filemaster;

import android.view.View;

final class CommonFragmentOptionListener401 implements View.OnClickListener {
    final CommonFragment fragment;

    CommonFragmentOptionListener401(CommonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.onSortChanged(401);
        fragment.sortDialog.dismiss();
    }
}

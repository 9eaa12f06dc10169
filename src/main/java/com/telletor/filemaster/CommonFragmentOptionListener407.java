/*
 * Sort option handler that passes code 407 to the fragment's onSortChanged and then dismisses
 * sortDialog.
 */
package com.telletor.filemaster;

import android.view.View;

final class CommonFragmentOptionListener407 implements View.OnClickListener {
    final CommonFragment fragment;

    CommonFragmentOptionListener407(CommonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.onSortChanged(407);
        fragment.sortDialog.dismiss();
    }
}

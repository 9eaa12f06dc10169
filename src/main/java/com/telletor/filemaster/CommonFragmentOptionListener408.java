/*
 * Sort option handler that passes code 408 to the fragment's onSortChanged and then dismisses
 * sortDialog.
 */
package com.telletor.filemaster;

import android.view.View;

final class CommonFragmentOptionListener408 implements View.OnClickListener {
    final CommonFragment fragment;

    CommonFragmentOptionListener408(CommonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.onSortChanged(408);
        fragment.sortDialog.dismiss();
    }
}

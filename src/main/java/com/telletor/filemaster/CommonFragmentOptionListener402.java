/*
 * Sort option handler that passes code 402 to the fragment's onSortChanged and then dismisses
 * sortDialog.
 */
package com.telletor.filemaster;

import android.view.View;

final class CommonFragmentOptionListener402 implements View.OnClickListener {
    final CommonFragment fragment;

    CommonFragmentOptionListener402(CommonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.onSortChanged(402);
        fragment.sortDialog.dismiss();
    }
}

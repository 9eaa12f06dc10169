/*
 * Sort option handler that passes code 405 to the fragment's onSortChanged and then dismisses
 * sortDialog.
 */
package com.telletor.filemaster;

import android.view.View;

final class CommonFragmentOptionListener405 implements View.OnClickListener {
    final CommonFragment fragment;

    CommonFragmentOptionListener405(CommonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.onSortChanged(405);
        fragment.sortDialog.dismiss();
    }
}

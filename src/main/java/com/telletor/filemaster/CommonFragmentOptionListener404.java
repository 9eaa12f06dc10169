/*
 * Sort option handler that passes code 404 to the fragment's onSortChanged and then dismisses
 * sortDialog.
 */
package com.telletor.filemaster;

import android.view.View;

final class CommonFragmentOptionListener404 implements View.OnClickListener {
    final CommonFragment fragment;

    CommonFragmentOptionListener404(CommonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.onSortChanged(404);
        fragment.sortDialog.dismiss();
    }
}

/*
 * Sort option handler that passes code 406 to the fragment's onSortChanged and then dismisses
 * sortDialog.
 */
package com.telletor.filemaster;

import android.view.View;

final class CommonFragmentOptionListener406 implements View.OnClickListener {
    final CommonFragment fragment;

    CommonFragmentOptionListener406(CommonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.onSortChanged(406);
        fragment.sortDialog.dismiss();
    }
}

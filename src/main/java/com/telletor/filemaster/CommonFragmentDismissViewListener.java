/*
 * Button handler that dismisses the fragment's showViewDialog without changing any view setting.
 */
package com.telletor.filemaster;

import android.view.View;

final class CommonFragmentDismissViewListener implements View.OnClickListener {
    final CommonFragment fragment;

    CommonFragmentDismissViewListener(CommonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.showViewDialog.dismiss();
    }
}

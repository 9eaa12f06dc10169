/*
 * Dialog button handler that empties the fragment's selected server list and then dismisses its
 * server dialog, in that order.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

final class AppFragmentClearListener implements DialogInterface.OnClickListener {
    final AppFragment fragment;

    AppFragmentClearListener(AppFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.selectedServers.clear();
        fragment.serverDialog.dismiss();
    }
}

package com.telletor.filemaster;

import android.content.DialogInterface;

import com.telletor.common.ScanManager;
import com.telletor.server.Transfer;

final class TransferCancelClickListener implements DialogInterface.OnClickListener {

    final HomeActivity activity;
    private final Transfer group;

    TransferCancelClickListener(HomeActivity activity, Transfer group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Declining drops the transfer from wifiShare and closes the dialog; no screen is opened.
        ScanManager.wifiShare.cancelTransfer(group);
        dialog.dismiss();
    }
}

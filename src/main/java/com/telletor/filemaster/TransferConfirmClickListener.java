package com.telletor.filemaster;

import android.content.DialogInterface;
import android.content.Intent;

import com.telletor.common.ScanManager;
import com.telletor.server.Transfer;

final class TransferConfirmClickListener implements DialogInterface.OnClickListener {

    final HomeActivity activity;
    private final Transfer group;

    TransferConfirmClickListener(HomeActivity activity, Transfer group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The transfer is added to wifiShare before the task screen starts, so that screen
        // already finds it. The result comes back under request code 101.
        ScanManager.wifiShare.acknowledgeTransfer(group);
        dialog.dismiss();
        Intent intent = new Intent(activity, FileTransferTaskActivity.class);
        activity.startActivityForResult(intent, 101);
    }
}

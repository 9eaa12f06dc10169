/*
 * Dialog button listener that closes the server dialog and sends transfers to the selected peers.
 * With at least one peer in pendingList, it logs a TRANS_COUNT event through MobclickAgent and
 * passes the list to ScanManager.wifiShare.sendTransfers. It then clears the selection and hides
 * the selection menu. With no peer selected, it only shows a toast.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;
import com.umeng.analytics.MobclickAgent;

final class TransferConfirmListener implements DialogInterface.OnClickListener {
	final LocalFileManagerFragment fragment;

	TransferConfirmListener(LocalFileManagerFragment lfm) {
		super();
		this.fragment = lfm;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.fragment.serverDialog.dismiss();
		if (this.fragment.pendingList != null && this.fragment.pendingList.size() > 0) {
			MobclickAgent.onEvent(this.fragment.getActivity(), "TRANS_COUNT");

			// The task screen opens only when sendTransfers returns true. The pending list is
			// cleared either way.
			if (ScanManager.wifiShare.sendTransfers(this.fragment.pendingList)) {
				// Request code 101 identifies this launch when the result comes back to the
				// activity's onActivityResult.
				this.fragment.getActivity().startActivityForResult(new Intent(this.fragment.getActivity(), FileTransferTaskActivity.class), 101);
			}

			this.fragment.pendingList.clear();
			this.fragment.hideSelectionMenu();
		} else {
			Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.no_person_selected), Toast.LENGTH_SHORT).show();
		}
	}
}

/*
 * Dialog button handler that closes the server dialog and, when servers are picked, logs an
 * analytics event, starts the transfer and opens the transfer task screen with request code 101.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;
import com.umeng.analytics.MobclickAgent;

final class AppTransferConfirmListener implements DialogInterface.OnClickListener 
{
	final AppFragment fragment;
	
	AppTransferConfirmListener(AppFragment fFragment) 
	{
		this.fragment = fFragment;
	}

	public final void onClick(DialogInterface dialog, int which) 
	{
		this.fragment.serverDialog.dismiss();
		
		if ((this.fragment.selectedServers != null) && (this.fragment.selectedServers.size() > 0))
		{
			MobclickAgent.onEvent(this.fragment.getActivity(), "TRANS_COUNT");
			if (ScanManager.wifiShare.sendTransfers(this.fragment.selectedServers))
				this.fragment.getActivity().startActivityForResult(new Intent(this.fragment.getActivity(), FileTransferTaskActivity.class), 101);

			// Both selections are cleared whether or not sendTransfers succeeded; an empty pick
			// only shows a toast and keeps them.
			this.fragment.selectedServers.clear();
			this.fragment.clearSelection();
		} 
		else 
		{
			Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.no_person_selected), Toast.LENGTH_SHORT).show();
		}
	}
}

package com.telletor.filemaster;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the UI thread. Message 0 comes from RestoreRecycledThread and DeleteRecycledThread once
 * they are done: the loading dialog closes, the selection is dropped and the list is reloaded.
 */
final class RecycleBinHandler extends Handler {
	final RecycleBinFragment fragment;

	RecycleBinHandler(RecycleBinFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			fragment.dismissLoadingDialog();
			fragment.clearSelection();
			fragment.onRefresh();
			break;
		}
	}
}

package com.telletor.filemaster;

import android.view.View;

/**
 * Routes the send button to the fragment's sendFiles.
 */
final class SendClickListener implements View.OnClickListener {
	
	final private FileTransferFragment transferFragment;
	
	SendClickListener(FileTransferFragment fragment) {
		this.transferFragment = fragment;
	}

	@Override
	public void onClick(View v) {
		transferFragment.sendFiles();
	}

}

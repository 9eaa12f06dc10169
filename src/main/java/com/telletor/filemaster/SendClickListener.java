package com.telletor.filemaster;

import android.view.View;

/**
 * Routes the first action button to the fragment's primary action.
 */
final class SendClickListener implements View.OnClickListener {
	
	final private FileTransferFragment transferFragment;
	
	SendClickListener(FileTransferFragment fragment) {
		this.transferFragment = fragment;
	}

	@Override
	public void onClick(View v) {
		transferFragment.onPrimaryAction();
	}

}

package com.telletor.filemaster;

import android.view.View;

/**
 * Routes the second action button to the fragment's file-adding flow.
 */
final class SecondActionClickListener implements View.OnClickListener {

	final private FileTransferFragment transferFragment;
	
	SecondActionClickListener(FileTransferFragment fragment) {
		this.transferFragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
        transferFragment.addFiles();
	}

}

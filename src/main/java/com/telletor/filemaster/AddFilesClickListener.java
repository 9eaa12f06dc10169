package com.telletor.filemaster;

import android.view.View;

/**
 * Routes the add button to the fragment's file-adding flow.
 */
final class AddFilesClickListener implements View.OnClickListener {

	final private FileTransferFragment transferFragment;
	
	AddFilesClickListener(FileTransferFragment fragment) {
		this.transferFragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
        transferFragment.addFiles();
	}

}

/*
 * Handles the delete area of a file row: the tag is the row position, which equals the index into
 * selectedFiles because files are listed first, and the fragment then rebuilds the list.
 */
package com.telletor.filemaster;

import android.view.View;

import java.io.File;

final class RemoveFileClickListener implements View.OnClickListener {
	
	final private FileListAdapter listAdapter;
	
	RemoveFileClickListener(FileListAdapter adapter) {
		this.listAdapter = adapter;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
        File appFile = FileTransferFragment.selectedFiles.get(position);
        if(FileTransferFragment.selectedFiles.contains(appFile)) {
        	FileTransferFragment.selectedFiles.remove(appFile);
        }
        listAdapter.transferFragment.refreshFileList();
	}

}

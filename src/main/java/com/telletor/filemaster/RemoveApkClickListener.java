/*
 * Handles the delete area of an app row: the view's tag is an index into selectedApps, already
 * offset past the file rows by FileListAdapter, and after removal the fragment rebuilds the list.
 */
package com.telletor.filemaster;

import android.view.View;

import com.telletor.common.AppInfo;

final class RemoveApkClickListener implements View.OnClickListener {
	
	final private FileListAdapter listAdapter;
	
	RemoveApkClickListener(FileListAdapter adapter) {
		this.listAdapter = adapter;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
        AppInfo apkInfo = FileTransferFragment.selectedApps.get(position);
        if(FileTransferFragment.selectedApps.contains(apkInfo)) {
        	FileTransferFragment.selectedApps.remove(apkInfo);
        }
        listAdapter.transferFragment.refreshFileList();
	}

}

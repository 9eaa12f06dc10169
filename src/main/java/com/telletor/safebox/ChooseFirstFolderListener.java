/*
 * Opens ChooseFilesActivity on the first scan path, with category 1100 and the SAFEBOX flag set,
 * after closing the choose dialog.
 */
package com.telletor.safebox;

import android.content.Intent;
import android.view.View;

import com.telletor.common.ScanManager;
import com.telletor.filemaster.ChooseFilesActivity;

final class ChooseFirstFolderListener implements View.OnClickListener {

	final SafeBoxActivity activity;

	ChooseFirstFolderListener(SafeBoxActivity safeBoxActivity) {
		this.activity = safeBoxActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.chooseDialog.dismiss();
		final Intent intent = new Intent();
		intent.setClass(activity, ChooseFilesActivity.class);
		intent.putExtra("MenuInfo.BOXCATE_", 1100);
		// scanPaths must hold at least one entry, or get(0) throws.
		intent.putExtra("DIRPATH", ScanManager.scanPaths.get(0));
		intent.putExtra("SAFEBOX", true);
		activity.startActivity(intent);
	}

}

/*
 * Opens ChooseFilesActivity on the second scan path, with category 1101 and the SAFEBOX flag set,
 * after closing the choose dialog.
 */
package com.telletor.safebox;

import android.content.Intent;
import android.view.View;

import com.telletor.common.ScanManager;
import com.telletor.filemaster.ChooseFilesActivity;

final class ChooseSecondFolderListener implements View.OnClickListener {

	final SafeBoxActivity activity;

	ChooseSecondFolderListener(SafeBoxActivity safeBoxActivity) {
		this.activity = safeBoxActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.chooseDialog.dismiss();
		// With only one scan path the dialog still closes but nothing opens, since get(1) would
		// throw.
		if (ScanManager.scanPaths.size() > 1) {
			final Intent intent = new Intent();
			intent.setClass(activity, ChooseFilesActivity.class);
			intent.putExtra("MenuInfo.BOXCATE_", 1101);
			intent.putExtra("DIRPATH", ScanManager.scanPaths.get(1));
			intent.putExtra("SAFEBOX", true);
			activity.startActivity(intent);
		}
	}

}

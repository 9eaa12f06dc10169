/*
 * Opens ChooseFilesActivity with category 1102 and the SAFEBOX flag set, after closing the choose
 * dialog.
 */
package com.telletor.safebox;

import android.content.Intent;
import android.view.View;

import com.telletor.filemaster.ChooseFilesActivity;

final class ChooseLocalPhotosListener implements View.OnClickListener {

	final SafeBoxActivity activity;

	ChooseLocalPhotosListener(SafeBoxActivity safeBoxActivity) {
		this.activity = safeBoxActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.chooseDialog.dismiss();
		final Intent intent = new Intent();
		intent.setClass(activity, ChooseFilesActivity.class);
		intent.putExtra("MenuInfo.BOXCATE_", 1102);
		// No folder is passed here, unlike the folder choices, which pass a scan path.
		intent.putExtra("DIRPATH", "");
		intent.putExtra("SAFEBOX", true);
		activity.startActivity(intent);
	}
}

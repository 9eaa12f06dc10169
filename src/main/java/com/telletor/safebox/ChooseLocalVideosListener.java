/*
 * Click handler that closes the SafeBox choose dialog and opens ChooseFilesActivity with a
 * category extra, an empty DIRPATH and the SAFEBOX flag set.
 */
package com.telletor.safebox;

import android.content.Intent;
import android.view.View;

import com.telletor.filemaster.ChooseFilesActivity;

/**
 * SafeBox选择文件对话框单击事件监听器。
 */
final class ChooseLocalVideosListener implements View.OnClickListener {

	ChooseLocalVideosListener(SafeBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The dialog is dismissed before the picker starts, so it is not left open behind it.
		activity.chooseDialog.dismiss();
		Intent intent = new Intent();
		// Same picker launch as the local-music listener but with category 1103 instead of 1104.
		intent.setClass(activity, ChooseFilesActivity.class).putExtra("MenuInfo.BOXCATE_", 1103).putExtra("DIRPATH", "").putExtra("SAFEBOX", true);
		activity.startActivity(intent);
	}

	final SafeBoxActivity activity;
}

package com.telletor.safebox;

import android.content.Intent;
import android.view.View;

import com.telletor.filemaster.ChooseFilesActivity;

/**
 * SafeBox选择文件对话框单击事件监听器。
 */
final class ChooseLocalMusicListener implements View.OnClickListener {
	ChooseLocalMusicListener(SafeBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Close the chooser first so it is not left showing behind the file picker.
		activity.chooseDialog.dismiss();
		Intent intent = new Intent();
		// 1104 here versus 1103 in the local-videos listener is the only difference between the two
		// picker launches.
		intent.setClass(activity, ChooseFilesActivity.class).putExtra("MenuInfo.BOXCATE_", 1104).putExtra("DIRPATH", "").putExtra("SAFEBOX", true);
		activity.startActivity(intent);
	}

	final SafeBoxActivity activity;
}

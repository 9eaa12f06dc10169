/*
 * Click handler that closes the setting activity's settingDialog without saving anything.
 */
package com.telletor.safebox;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

	final SafeBoxSettingActivity activity;

	DismissClickListener(SafeBoxSettingActivity passwordManager) {
		this.activity = passwordManager;
	}

	@Override
	public final void onClick(View view) {
		activity.settingDialog.dismiss();
	}
}

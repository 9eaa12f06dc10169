/*
 * Confirms the app picker by copying each selected app into the shared static transfer list and
 * then closing the picker with a fade and slide.
 */
package com.telletor.filemaster;

import android.view.View;

import com.telletor.common.AppInfo;

final class ChooseAppsConfirmListener implements View.OnClickListener {
	final ChooseAppsActivity activity;

	ChooseAppsConfirmListener(ChooseAppsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		for (int i = 0; i < activity.selectedList.size(); i++) {
			AppInfo app = activity.selectedList.get(i);
			// The contains check keeps an app that is already queued from being added twice.
			if (!FileTransferFragment.transferList.contains(app)) {
				FileTransferFragment.transferList.add(app);
			}
		}
		activity.finish();
		activity.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.slide_out_right);
	}
}

/*
 * Dispatches settings row clicks by row id. 906 and 908 open the setting dialog for password or
 * question, 907 opens pattern setup and finishes this screen, and 909 toggles the getErrTime
 * state.
 */
package com.telletor.safebox;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telletor.common.FilesAppDatabase;

final class SettingItemClickListener implements AdapterView.OnItemClickListener {

	final SafeBoxSettingActivity activity;

	SettingItemClickListener(SafeBoxSettingActivity setting) {
		this.activity = setting;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view, int idx,
			long ids) {
		switch ((int)activity.adapter.getItemId(idx)) {
		case 906:
			activity.showSettingDialog(activity.TYPE_PASSWORD);
			break;
		case 907:
			activity.startActivity(new Intent(activity,
					SafeBoxSetPasswordActivity.class));
			activity.finish();
			break;
		case 908:
			activity.showSettingDialog(activity.TYPE_QUESTION);
			break;
		case 909:
			// -2 gets a new row inserted, -1 becomes 0 (shown checked), and any other value
			// becomes -1 (shown unchecked).
			if (FilesAppDatabase.getInstance().getErrTime() == -2) {
				FilesAppDatabase.getInstance().insertErrTime();
			} else if (FilesAppDatabase.getInstance().getErrTime() == -1) {
				FilesAppDatabase.getInstance().updateErrTime(0);
			} else {
				FilesAppDatabase.getInstance().updateErrTime(-1);
			}
			// The error count is created when missing, or else set to 9 on every toggle.
			if (FilesAppDatabase.getInstance().getErrCount() == -1) {
				FilesAppDatabase.getInstance().insertErrCount();
			} else {
				FilesAppDatabase.getInstance().updateErrCount(9);
			}
			// Redraws the list so SettingAdapter reads the new value.
			activity.adapter.notifyDataSetChanged();
		}
	}
}

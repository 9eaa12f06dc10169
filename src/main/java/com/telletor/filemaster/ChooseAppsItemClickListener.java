package com.telletor.filemaster;

import android.view.View;
import android.widget.AdapterView;

import com.telletor.common.AppInfo;

final class ChooseAppsItemClickListener implements AdapterView.OnItemClickListener {
	final ChooseAppsActivity activity;

	ChooseAppsItemClickListener(ChooseAppsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> av, View view, int position,
			long id) {
		// Position indexes appList, the same list the adapter counts. Each click toggles that app
		// in the selection.
		AppInfo app = activity.appList.get(position);
		if (activity.selectedList.contains(app)) {
			activity.selectedList.remove(app);
		} else {
			activity.selectedList.add(app);
		}
		activity.appAdapter.notifyDataSetChanged();
	}
}

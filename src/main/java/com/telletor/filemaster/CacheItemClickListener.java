package com.telletor.filemaster;

import android.view.View;
import android.widget.AdapterView;

import com.telletor.common.AppInfo;

/**
 * A tapped row opens the system details page of that app, where its cache can be cleared.
 */
final class CacheItemClickListener implements AdapterView.OnItemClickListener {
	final CacheCleanActivity activity;

	CacheItemClickListener(CacheCleanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppInfo app = (AppInfo) activity.cacheAdapter.getItem(position);
		activity.openAppDetails(app.packageName);
	}
}

package com.telletor.filemaster;

import android.content.pm.PackageStats;
import android.os.Build;

import com.telletor.common.AppInfo;

public final class CacheStatsObserver extends android.a.a.b {
	final CacheCleanActivity activity;

	public CacheStatsObserver(CacheCleanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a(PackageStats pStats) {
		if (activity.scanning) {
			for (AppInfo app : activity.appList) {
				if (app.packageName.equals(pStats.packageName)) {
					// -1 marks an app not yet measured, so a repeated callback for one package is
					// not counted twice.
					if (app.totalSize == -1) {
						try {
							// Counted before the size math, so an app still counts if an exception
							// follows.
							activity.scannedCount++;
							// External cache sizes are read only above SDK 10. Older releases use
							// the internal cache only.
							if (Build.VERSION.SDK_INT > 10) {
								app.cacheSize = pStats.cacheSize;
								app.externalCacheSize = pStats.externalCacheSize;
								app.totalSize = pStats.cacheSize
										+ pStats.externalCacheSize;

								// Only apps with a nonzero cache join the list and the total.
								if (app.totalSize > 0) {
									activity.totalCacheSize += app.totalSize;
									activity.cacheList.add(app);
								}
							} else {
								app.totalSize = pStats.cacheSize;
								if (app.totalSize > 0) {
									activity.totalCacheSize += app.totalSize;
									activity.cacheList.add(app);
								}
							}
							if (activity.scannedCount <= activity.appList.size()) {
								activity.handler.sendEmptyMessage(0);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}

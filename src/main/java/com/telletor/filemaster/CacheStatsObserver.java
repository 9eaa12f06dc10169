/*
 * Receives per-package size results during a cache scan and counts each reply. Apps with cache to
 * clear go into the activity's result list, and their sizes are added to a running total. Each
 * counted reply posts message 0 to the activity's handler.
 */
package com.telletor.filemaster;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.Build;

import com.telletor.common.AppInfo;

public final class CacheStatsObserver extends IPackageStatsObserver.Stub {
	final CacheCleanActivity activity;

	public CacheStatsObserver(CacheCleanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
		// Newer releases answer without stats; the app still counts as scanned.
		if (activity.scanning && pStats == null) {
			activity.appCount++;
			activity.handler.sendEmptyMessage(0);
		} else if (activity.scanning) {
			// Replies are matched to entries by package name.
			for (AppInfo app : activity.appItems) {
				if (app.packageName.equals(pStats.packageName)) {
					// A totalSize of -1 marks an app not yet measured, so a repeated reply for the
					// same package is not counted twice.
					if (app.totalSize == -1) {
						try {
							activity.appCount++;
							if (Build.VERSION.SDK_INT > 10) {
								app.cacheSize = pStats.cacheSize;
								app.externalCacheSize = pStats.externalCacheSize;
								// Example: 4096 bytes of cache plus 1024 of external cache gives
								// 5120, which is added to selectedSize and lists the app.
								app.totalSize = pStats.cacheSize
										+ pStats.externalCacheSize;

								// Apps with zero cache are measured but left out of the results.
								if (app.totalSize > 0) {
									activity.selectedSize += app.totalSize;
									activity.resultItems.add(app);
								}
							} else {
								app.totalSize = pStats.cacheSize;
								if (app.totalSize > 0) {
									activity.selectedSize += app.totalSize;
									activity.resultItems.add(app);
								}
							}
							if (activity.appCount <= activity.appItems.size()) {
								activity.handler.sendEmptyMessage(0);
							}
						} catch (Exception e) {
							// A failure is only printed; the remaining entries are still checked.
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}

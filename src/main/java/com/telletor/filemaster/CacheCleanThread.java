package com.telletor.filemaster;

import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;

import com.telletor.common.AppInfo;
import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Clears the caches of the scanned apps as far as this app may: asks the system to free every
 * app cache (CLEAR_APP_CACHE; refused on newer releases), and empties the cache folders it can
 * reach, <root>/Android/data/<package>/cache on every storage root and its own cache folder. What
 * the system frees cannot be measured here, so only the bytes that left those folders are recorded
 * as cleaned, and message 2 shows the result.
 */
final class CacheCleanThread extends Thread {
	final CacheCleanActivity activity;

	CacheCleanThread(CacheCleanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			PackageManager pm = activity.getPackageManager();
			Method m = pm.getClass().getMethod("freeStorageAndNotify", new Class[] { Long.TYPE, IPackageDataObserver.class });
			m.invoke(pm, new Object[] { Long.valueOf(Long.MAX_VALUE), null });
		} catch (Exception e) {
			e.printStackTrace();
		}
		long cleaned = 0;
		for (int i = 0; i < activity.resultItems.size(); i++) {
			AppInfo app = activity.resultItems.get(i);
			for (int j = 0; j < ScanManager.scanPaths.size(); j++) {
				cleaned += clean(ScanManager.scanPaths.get(j) + "/Android/data/" + app.packageName + "/cache");
			}
			if (app.packageName.equals(activity.getPackageName())) {
				cleaned += clean(activity.getCacheDir().getAbsolutePath());
			}
		}
		activity.cleanedSize = cleaned;
		activity.handler.sendEmptyMessage(2);
	}

	/** Empties the folder and gives the bytes that left it. */
	private long clean(String path) {
		long before = FileUtils.totalSize(new File(path));
		activity.cleanPath(path);
		return before - FileUtils.totalSize(new File(path));
	}
}

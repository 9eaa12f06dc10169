package com.telletor.filemaster;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.telletor.common.AppInfo;
import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;

import java.io.File;
import java.util.List;

/**
 * Lists the installed apps into appItems, caches their icons where CacheAdapter looks for them,
 * then asks for each app's sizes; the answers come to CacheStatsObserver.
 */
final class CacheScanThread extends Thread {
	final CacheCleanActivity activity;

	CacheScanThread(CacheCleanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		PackageManager pm = activity.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			AppInfo app = new AppInfo();
			app.packageName = packageInfo.packageName;
			app.appName = packageInfo.packageName;
			if (packageInfo.applicationInfo != null) {
				app.appName = packageInfo.applicationInfo.loadLabel(pm).toString();
				try {
					// The icon is cached under the md5 of the package name, as CacheAdapter reads it.
					File iconFile = new File(ScanManager.tempFolder + "/" + FileUtils.md5(app.packageName));
					if (!iconFile.exists()) {
						Bitmap bitmap = FileUtils.drawableToBitmap(packageInfo.applicationInfo.loadIcon(pm));
						FileUtils.savePng(bitmap, FileUtils.md5(app.packageName));
						bitmap.recycle();
					}
				} catch (Exception e) {
				}
			}
			activity.appItems.add(app);
		}
		// With no app there is no answer to wait for, so the scan ends at once.
		if (activity.appItems.size() == 0) {
			activity.handler.sendEmptyMessage(0);
			return;
		}
		for (int i = 0; i < activity.appItems.size(); i++) {
			activity.requestPackageSize(activity.appItems.get(i).packageName);
		}
	}
}

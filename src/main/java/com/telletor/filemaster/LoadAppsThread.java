/*
 * Rebuilds the shared static ScanManager.installedApps from the package manager off the UI thread,
 * then copies it into the fragment's appInfos. Each icon is cached in ScanManager.tempFolder under
 * the md5 of its source path, so later loads skip icons already written.
 */
package com.telletor.filemaster;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.telletor.common.AppInfo;
import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;

import java.io.File;
import java.util.List;

/**
 * Lists installed non-system apps and caches their icons, then sends message 0 on appHandler.
 */
final class LoadAppsThread
	extends java.lang.Thread {
	final AppFragment fragment;

	LoadAppsThread(AppFragment fragment) {
		this.fragment = fragment;
	}

	public final void run() {
		// Cleared first so repeated loads do not pile duplicates into the shared list.
		ScanManager.installedApps.clear();
		PackageManager pm;
		try {
			pm = fragment.getActivity().getPackageManager();
			List packages = pm.getInstalledPackages(0);
			for (int i = 0; i < packages.size(); i++) {
				PackageInfo packageInfo = (PackageInfo) packages.get(i);
				AppInfo tmpInfo = new AppInfo();
				tmpInfo.appName = packageInfo.applicationInfo.loadLabel(
					fragment.getActivity().getPackageManager()).toString();
				tmpInfo.packageName = packageInfo.packageName;
				tmpInfo.versionName = packageInfo.versionName;
				tmpInfo.versionCode = packageInfo.versionCode;
				tmpInfo.sourcePath = packageInfo.applicationInfo.publicSourceDir;
				try {
					File iconFile = new File(ScanManager.tempFolder + "/"
						+ FileUtils.md5(tmpInfo.sourcePath));
					if (!iconFile.exists()) {
						Drawable drawable = packageInfo.applicationInfo
							.loadIcon(fragment.getActivity().getPackageManager());
						Bitmap bitmap = FileUtils.drawableToBitmap(drawable);
						FileUtils.savePng(bitmap, FileUtils.md5(tmpInfo.sourcePath));
						bitmap.recycle();
					}
					// lastUpdateTime exists only from API 9; it sits in the icon try block, so an
					// icon failure also leaves it at its default.
					if (android.os.Build.VERSION.SDK_INT >= 9) {
						tmpInfo.lastUpdateTime = packageInfo.lastUpdateTime;
					}
				} catch (Exception e) {
				}
				// System apps are still read and have their icons cached, but only apps without
				// FLAG_SYSTEM enter the list.
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					ScanManager.installedApps.add(tmpInfo);
				}
			}
		} catch (Exception e) {
		}
		// Appends whatever was collected, even if the outer try stopped part way through.
		fragment.appInfos.addAll(ScanManager.installedApps);
		fragment.appHandler.sendEmptyMessage(0);
	}
}

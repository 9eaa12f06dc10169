/*
 * Lists installed apps on a worker thread and fills the picker's appList with the apps that lack
 * the system flag. It then posts message 0 so the handler can sort the list and hide the spinner.
 * Each app's icon is saved once as a PNG in the shared temp folder, named by the MD5 of its APK
 * path.
 */
package com.telletor.filemaster;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.telletor.common.AppInfo;
import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;

import java.io.File;
import java.util.List;

final class InstalledAppsLoader extends Thread {
	final ChooseAppsActivity activity;

	InstalledAppsLoader(ChooseAppsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// The shared ScanManager list is cleared and refilled here before being copied into
		// appList.
		ScanManager.installedApps.clear();
		try {
			List<PackageInfo> packages = activity.getPackageManager()
					.getInstalledPackages(0);
			// Each package becomes an AppInfo holding its label, package name, version and APK
			// path.
			for (int i = 0; i < packages.size(); i++) {
				PackageInfo packageInfo = packages.get(i);
				AppInfo tmpInfo = new AppInfo();
				tmpInfo.appName = packageInfo.applicationInfo.loadLabel(
						activity.getPackageManager()).toString();
				tmpInfo.packageName = packageInfo.packageName;
				tmpInfo.versionName = packageInfo.versionName;
				tmpInfo.versionCode = packageInfo.versionCode;
				tmpInfo.sourcePath=packageInfo.applicationInfo.publicSourceDir;
				// Only display the non-system app info
				try {
					File iconFile=new File(ScanManager.tempFolder+"/"+FileUtils.md5(tmpInfo.sourcePath));
					// An icon already saved under this name is reused, so icons are only decoded
					// for apps not seen before.
					if(!iconFile.exists()){
					Drawable drawable = packageInfo.applicationInfo
							.loadIcon(activity.getPackageManager());
					Bitmap bitmap = FileUtils.drawableToBitmap(drawable);
					FileUtils.savePng(bitmap, FileUtils.md5(tmpInfo.sourcePath));
					// The bitmap is recycled once written, because only the PNG file is kept.
					bitmap.recycle();
					}
					if (Build.VERSION.SDK_INT >= 9) {
						tmpInfo.lastUpdateTime=packageInfo.lastUpdateTime;
					}
				} catch (Exception e) {

				}
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					ScanManager.installedApps.add(tmpInfo);
				}
			}
		} catch (Exception e) {
		}
		
		activity.appList.clear();
		activity.appList.addAll(ScanManager.installedApps);
		activity.handler.sendEmptyMessage(0);
	}
}

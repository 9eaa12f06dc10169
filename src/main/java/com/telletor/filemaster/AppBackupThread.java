/*
 * Background worker that backs up the APK of each app selected in the owning AppFragment. It
 * copies each app's sourcePath into a backups/apps folder under the first scan path. Each
 * successful copy is recorded in ScanManager's backupLabels map and apkBackups list. Once every
 * selected app has been tried, it sends message 1 to the fragment's appHandler. It reads
 * fragment.selectedApps directly while it runs.
 */
package com.telletor.filemaster;

import com.telletor.common.AppInfo;
import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;
import com.telletor.common.SettingItem;
import com.telletor.iFileApp.R;

import java.io.File;

final class AppBackupThread extends Thread {
	final AppFragment fragment;

	AppBackupThread(AppFragment f) {
		super();
		this.fragment = f;
	}

	@Override
	public final void run() {
		// Backups go to <first scan path>/backups/apps, so ScanManager.scanPaths needs at least
		// one entry or get(0) throws.
		String backupFolder = new StringBuilder(String.valueOf(ScanManager.scanPaths.get(0))).append("/backups/apps").toString();
		File backupDir = new File(backupFolder);
		if (!backupDir.exists()) {
			backupDir.mkdirs();
		}

		for (AppInfo app : this.fragment.selectedApps) {
			// Example: app Foo at version 1.2 gives Foo_1.2_<localized backup string>.apk, so two
			// selected apps with the same name and version map to the same file.
			String backupPath = new StringBuilder(String.valueOf(backupFolder)).append("/").append(app.appName).append("_").append(app.versionName).append("_").append(this.fragment.getString(R.string.backup)).append(".apk").toString();
			if (FileUtils.copyFile(this.fragment.getActivity(), app.sourcePath, backupPath, false, null)) {
				SettingItem setting = new SettingItem();
				setting.value = new StringBuilder(String.valueOf(app.appName)).append("   ( ").append(app.versionName).append(" )").toString();
				setting.enabled = true;
				// Only successful copies are added to backupLabels and apkBackups.
				ScanManager.backupLabels.put(backupPath, setting);
				ScanManager.apkBackups.add(new File(backupPath));
			}
		}
		// Sent once after the loop, whether or not any copy succeeded.
		this.fragment.appHandler.sendEmptyMessage(1);
	}
}

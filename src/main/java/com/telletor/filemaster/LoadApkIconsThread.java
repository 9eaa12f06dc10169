/*
 * Background thread that walks ScanManager.apkFiles and passes each APK's absolute path to
 * FileUtils.getApkIcon, discarding the value it returns.
 */
package com.telletor.filemaster;

import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;

import java.io.File;

// Loads the icons of the saved APKs.
final class LoadApkIconsThread extends Thread {
	final SplashActivity	activity;

	LoadApkIconsThread(SplashActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		for (int i = 0; i < ScanManager.apkFiles.size(); i++) {
			FileUtils.getApkIcon(activity, ((File) ScanManager.apkFiles.get(i)).getAbsolutePath());
		}
	}
}

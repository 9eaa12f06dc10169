package com.telletor.filemaster;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;

import java.io.File;

// Loads the saved document and APK lists.
final class LoadRecentThread extends Thread {
	/**
	 * Shows the running flag in use: it is set and cleared only in this thread, so a second start
	 * while one is running does nothing.
	 */
	final SplashActivity	activity;

	LoadRecentThread(SplashActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (!SplashActivity.launched) {
			SplashActivity.launched = true;
			try {
				// load storage paths.
				if (Build.VERSION.SDK_INT < 19) {
					FileUtils.detectExternalStorages();
				} else {
					activity.initStoragePaths();
				}

				ScanManager.documentFiles.clear();
				ScanManager.apkFiles.clear();

				final SharedPreferences sp = activity.getSharedPreferences("DOCUMENT", Context.MODE_PRIVATE);
				final SharedPreferences apk = activity.getSharedPreferences("APK", Context.MODE_PRIVATE);

				// The saved entries use the keys "0" up to one less than the count, so a gap in
				// the keys adds an empty path.
				int c = sp.getAll().size();
				if (sp != null && c > 0) {
					// At most 200 load here; with 350 saved, 0–199 load now and message 3 loads
					// 200–349.
					for (int i = 0; i < Math.min(c, 200); i++) {
						ScanManager.documentFiles.add(new File(sp.getString("" + i, "")));
					}
					if (c > 200) {
						activity.splashHandler.sendEmptyMessage(3);
					}
				}

				c = apk.getAll().size();
				if (apk != null && c > 0) {
					for (int i = 0; i < Math.min(c, 200); i++) {
						ScanManager.apkFiles.add(new File(apk.getString("" + i, "")));
					}
					if (c > 200) {
						activity.splashHandler.sendEmptyMessage(4);
					}
				}

				if (ScanManager.documentFiles.size() > 0 || ScanManager.apkFiles.size() > 0) {
					if (ScanManager.documentFiles.size() > 0) {
						ScanManager.allFiles.add(ScanManager.documentFiles.get(0));
					}
					activity.splashHandler.sendEmptyMessage(1);
				} else {
					activity.splashHandler.sendEmptyMessage(0);
				}

				// The main screen opens 500 ms later, whether or not the scan or video load has
				// finished. The wait runs on this thread, so message 2 is due as soon as it is sent.
				Thread.sleep(500);
				activity.splashHandler.sendEmptyMessage(2);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				SplashActivity.launched = false;
			}
		}
	}
}

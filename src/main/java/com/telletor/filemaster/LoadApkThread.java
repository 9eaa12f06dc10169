/*
 * Appends to ScanManager.apkFiles the paths stored in the "APK" preferences under the decimal
 * string keys from "200" upward.
 */
package com.telletor.filemaster;

import android.content.Context;
import android.content.SharedPreferences;

import com.telletor.common.ScanManager;

import java.io.File;

// Loads the saved APKs beyond the first 200.
final class LoadApkThread extends Thread {
	final SplashActivity	activity;

	LoadApkThread(SplashActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		final SharedPreferences sp = activity.getSharedPreferences("APK", Context.MODE_PRIVATE);
		final int c = sp.getAll().size();
		// With 250 entries, keys "200" through "249" add 50 files. With 200 or fewer entries the
		// loop adds nothing.
		for (int i = 200; i < c; i++) {
			ScanManager.apkFiles.add(new File(sp.getString("" + i, "")));
		}
	}
}

/*
 * Appends to ScanManager.documentFiles the paths stored in the "DOCUMENT" preferences under the
 * decimal string keys from "200" upward.
 */
package com.telletor.filemaster;

import android.content.Context;
import android.content.SharedPreferences;

import com.telletor.common.ScanManager;

import java.io.File;

// Loads the saved documents beyond the first 200.
final class LoadDocumentsThread extends Thread {
	final SplashActivity	activity;

	LoadDocumentsThread(SplashActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		final SharedPreferences sp = activity.getSharedPreferences("DOCUMENT", Context.MODE_PRIVATE);
		final int c = sp.getAll().size();
		// The entry count is the upper bound: with 230 entries, keys "200" through "229" add 30
		// files.
		for (int i = 200; i < c; i++) {
			ScanManager.documentFiles.add(new File(sp.getString("" + i, "")));
		}
	}
}

/*
 * Launch screen that prepares shared state and then moves on. onCreate loads the KEY_FIRST_START
 * flag into ScanManager.firstStart, and initStoragePaths fills ScanManager.scanPaths with storage
 * roots taken from the app-specific directories. Helper methods start worker threads whose
 * messages go to splashHandler. openNextScreen sends the first launch to Whatsnew and later
 * launches to HomeActivity, installs folder descriptions when they are missing, and closes the
 * splash.
 */
package com.telletor.filemaster;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Window;

import com.telletor.common.FileUtils;
import com.telletor.common.DirNameDatabase;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class SplashActivity extends Activity {
	protected Handler splashHandler;
	static boolean launched = false;

	public SplashActivity() {
		splashHandler = new SplashHandler(this);
	}

	void startLoadThread() {
		new LoadApkIconsThread(this).start();
	}

	//첫 실행이면 Whatsnew, 아니면 HomeActivity로 이동
	void openNextScreen() {
		// firstStart holds the first-start flag; it is written back as false so Whatsnew is
		// shown only once.
		if (ScanManager.firstStart) {
			try {
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				editor.putBoolean("KEY_FIRST_START", false);
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			startActivity(new Intent(this, Whatsnew.class));
		} else {
			startActivity(new Intent(this, HomeActivity.class));
		}
		//Bluetooth 폴더 설명이 없으면 설명 데이터 설치
		if (ScanManager.scanPaths.size() > 0 && DirNameDatabase.getInstance(this)
				.getDirName(ScanManager.scanPaths.get(0) + "/Bluetooth") == null) {
			DirNameDatabase.resetInstance(this);
		}
		// Finishing here keeps Back from returning to the splash screen.
		finish();
	}

	void startInitThread() {
		new LoadDocumentsThread(this).start();
	}

	void startPrepareThread() {
		new LoadApkThread(this).start();
	}

	//저장소 루트 경로 목록을 채운다
	void initStoragePaths() {
		// Cleared first so that repeated calls do not add duplicate roots.
		ScanManager.scanPaths.clear();
		File[] externalFilesDirs = getExternalFilesDirs("/");
		if (externalFilesDirs != null && externalFilesDirs.length > 0) {
			for (int i = 0; i < externalFilesDirs.length; i++) {
				if (externalFilesDirs[i] != null) {
					String absolutePath = externalFilesDirs[i].getAbsolutePath();
					// The root is the text before "Android/data/<package>", minus its trailing
					// slash, e.g. "/x/Android/data/<package>/files" gives "/x".
					String rootPath = absolutePath.substring(0,
							absolutePath.indexOf("Android/data/" + getPackageName()) - 1);
					ScanManager.scanPaths.add(rootPath);
				}
			}
			return;
		}
		// Fallback when no app-specific directories are reported: the single primary external
		// storage root.
		String path = Environment.getExternalStorageDirectory().getPath();
		ScanManager.scanPaths.add(path);
	}

	//플래시화면 로딩 부분 실행
	protected void onCreate(Bundle save) {
		super.onCreate(save);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		FileUtils.init(this);
		//SharedPreferences에서 KEY_FIRST_START 값을 읽어 설정한다.
		SharedPreferences prefereces = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The default of true means a missing preference counts as the first start.
		ScanManager.firstStart = prefereces.getBoolean("KEY_FIRST_START", true);
	}

	//액티비티가 소멸될때
	protected void onDestroy() {
		super.onDestroy();
	}

	//액티비티가 일시정지될때
	public void onPause() {
		super.onPause();
		//umeng 라이브러리에 onPause() 알림
		MobclickAgent.onPause(this);
	}

	//프로그램이 resume될때
	public void onResume() {
		super.onResume();
		//umeng 라이브러리에 onResume() 알림
		MobclickAgent.onResume(this);
	}

	//프로그램을 시작할때
	protected void onStart() {
		super.onStart();
		try {
			// Any exception here is swallowed so the splash can still move on.
			new LoadRecentThread(this).start();
			ScanManager.getInstance().loadImageFolders(this, false);
		} catch (Exception e) //오류가 발생시 예외처리부분
		{
		}
	}

	//프로그램을 중지할때
	protected void onStop() {
		super.onStop();
	}
}

/*
 * Tab-settings screen opened from the main settings screen. When one of its checkbox preferences
 * is clicked, the value that preference has just stored is copied into a field of the ScanManager
 * singleton, so the rest of the app sees the change without re-reading preferences. The home
 * button and back both close the screen with a fade and slide-right animation. Analytics are
 * reported from onPause and onResume.
 */
package com.telletor.filemaster;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.GestureDetector;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;
import com.umeng.analytics.MobclickAgent;

public class MyPreference_TabSettingActivity extends SherlockPreferenceActivity
{ 
	@Override
	public void onBackPressed()
	{ 
		super.onBackPressed(); 
      overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);

	}

	GestureDetector gestureDetector;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.mytabsetting_preference);
		setTitle(R.string.tab_setting);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		gestureDetector = new GestureDetector(this, new SwipeBackGestureListener(this));

		getListView().setOnTouchListener(new TabSettingTouchListener(this));
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference)
	{ 
		// Keys are matched by suffix: KEY_SHOW_ROOT sets showRoot (default false),
		// KEY_SHOW_FAVORITE sets showFavorite (default true) and KEY_SHOW_APK sets showApk
		// (default true). A default applies only when the key is absent.
		if (preference != null && preference.hasKey())
		{
			String key = preference.getKey();
			if (key.endsWith("KEY_SHOW_ROOT"))
			{ 
				SharedPreferences pref = preference.getSharedPreferences();
				boolean ischeck = pref.getBoolean(key, false);
				ScanManager.getInstance().showRoot = ischeck;
			}
			
			else if (key.endsWith("KEY_SHOW_FAVORITE"))
			{ 
				SharedPreferences pref = preference.getSharedPreferences();
				boolean ischeck = pref.getBoolean(key, true);
				ScanManager.getInstance().showFavorite = ischeck;
			}  
			else if (key.endsWith("KEY_SHOW_APK"))
			{

				SharedPreferences pref = preference.getSharedPreferences();
				boolean ischeck = pref.getBoolean(key, true);
				ScanManager.getInstance().showApk = ischeck;
			}   
		} 
		// False keeps the framework's default click handling.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{ 
		// The home arrow behaves exactly like the back key, including the exit animation.
		case android.R.id.home:
			onBackPressed();
			break; 
		}
		return true;
	}

	@Override
	public void onPause()
	{ 
		super.onPause();
		   MobclickAgent.onPause(this);
	}

	@Override
	public void onResume()
	{ 
		super.onResume();
		   MobclickAgent.onResume(this);
	}
}

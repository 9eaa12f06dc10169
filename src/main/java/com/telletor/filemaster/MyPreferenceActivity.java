/*
 * Settings screen that loads its preferences from XML and shows the app version and
 * ScanManager.localName as summaries. A preference click is routed by the suffix of its key:
 * some open the tab-settings screen, a confirm dialog, the market page or the feedback screen, and
 * others copy a stored checkbox value into the shared ScanManager singleton. The action bar offers
 * a share submenu whose Bluetooth entry sends the app's own installed package file straight to a
 * Bluetooth activity. Helper listeners and the handler each receive this activity, and analytics
 * are reported from onPause and onResume.
 */
package com.telletor.filemaster;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyPreferenceActivity extends SherlockPreferenceActivity  
{
	private Dialog loadingDialog;

	/**
	 * Every call builds a new dialog and overwrites loadingDialog, so only the most recently shown
	 * one can be closed through dismissLoadingDialog.
	 */
	protected final void showLoadingDialog()
	{ 
		loadingDialog = new Dialog(this, R.style.theme_dialog_alert);
		View loadingView = LayoutInflater.from(this)
				.inflate(R.layout.loadingdialog_layout, null);
		loadingDialog.setContentView(loadingView);
		loadingDialog.setCancelable(true);
		loadingDialog.show();
		    
	}

	/**
	 * Any exception is swallowed, including the one thrown when loadingDialog is already null, so
	 * a second call or a call with nothing shown does nothing.
	 */
	protected final void dismissLoadingDialog()
	{
		try
		{ 
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		catch (Exception localException)
		{ 
		}
	}
 
	@Override
	public void onBackPressed()
	{ 
		super.onBackPressed();
      // Replaces the default exit animation with a fade-in plus slide out to the right; the same
      // pair is used on the tab-settings screen.
      overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);

	}

	/**
	 * Built at field initialisation with this activity, so it exists before onCreate runs.
	 */
	Handler handler = new SettingsHandler(this);
	
	private final int mode = 0;  
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.my_preference);
		setTitle(R.string.menu_setting);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The summary becomes versionName from PackageManager; if the lookup throws, the stack
		// trace is printed and the summary stays as defined in the XML.
		Preference versionPreference = findPreference("kEY_CURRENT_VERSION");
 
		try
		{
			String strVersionName = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
			versionPreference.setSummary(strVersionName);
		}
		catch (Exception e){e.printStackTrace();}

		Preference localNamePreference = findPreference("KEY_LOCALNAME");
		// Shows the name held in ScanManager.localName when the screen opens; later edits go
		// through LocalNameChangeListener.
		localNamePreference.setSummary(ScanManager.localName);
		localNamePreference.setOnPreferenceChangeListener(new LocalNameChangeListener(this));
		

		gestureDetector = new GestureDetector(this, new SwipeBackGestureListener(this));

		getListView().setOnTouchListener(new PreferenceTouchListener(this));

	}
	GestureDetector gestureDetector;

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu)
	{ 
		// Submenu 307 holds items 350 and 351, and onOptionsItemSelected matches those ids; the
		// submenu item itself is always shown in the bar with the share icon.
		SubMenu subMenu = menu.addSubMenu(0, 307,
				1, getString(R.string.share));
		subMenu.add(1, 350, 0,
				getString(R.string.sharetoothers));
		subMenu.add(1, 351, 1,
				getString(R.string.sharebybluetooth));
		MenuItem item = subMenu.getItem();
		item
				.setIcon(R.drawable.sharetoothers)
				.setShowAsAction(
						com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{ 
		switch(item.getItemId())
		{ 
		case 350:
			FileUtils.shareApp(this);
			break;
		case 351:
			// Builds an ACTION_SEND intent whose stream is the installed package path from
			// getPackageResourcePath. It then collects every matching activity whose process name
			// contains "bluetooth", keyed by process name, so two activities in the same process
			// keep only the last one.
			PackageManager pm = getPackageManager();
			String srcFile = getPackageResourcePath();
			File sourceFile = new File(srcFile);
			Map<String, ActivityInfo> btMap = null;
			Intent btIntent = null;
			try
			{ 
				btIntent = new Intent();
				btIntent.setAction(Intent.ACTION_SEND);
				btIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(sourceFile));
            btIntent.setType("*/*");

				List<ResolveInfo> intentList = pm.queryIntentActivities(
						btIntent, 0);
				btMap = new HashMap<String, ActivityInfo>();
				for (ResolveInfo rinfo : intentList)
				{ 

					ActivityInfo ainfo = rinfo.activityInfo;
					String pName = ainfo.applicationInfo.processName;
					if (pName.contains("bluetooth"))
					{
						btMap.put(pName, ainfo);
					}
				} 
		                 
			}
			catch (Exception e)
			{ 
				e.printStackTrace();
			}

			if (btMap.size() > 0)
			{ 

				// Choice order: "com.android.bluetooth", then "com.mediatek.bluetooth", else
				// whichever entry the HashMap iterates first; if the map is empty nothing is sent.
				ActivityInfo btActivity = btMap.get("com.android.bluetooth");
				if (btActivity == null)
				{
					btActivity = btMap.get("com.mediatek.bluetooth");
				}

				if (btActivity == null)
				{ 
					Iterator<ActivityInfo> itor = btMap.values().iterator();
					while (itor.hasNext())
					{ 
						btActivity = itor.next();
						break;
					} 
				} 

				if (btActivity != null)
				{ 
					// Setting the component explicitly sends the intent directly to the chosen
					// Bluetooth activity, with no chooser shown.
					btIntent.setComponent(new ComponentName(btActivity.packageName,
							btActivity.name));
					startActivity(btIntent);
				} 
			}	

	    break;
	   case android.R.id.home:
		   onBackPressed();
		   break;
		}
		// True is returned for every id, including ones no case handles.
		return true;
	}
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference)
	{ 
		// Keys are matched with endsWith, so any key with one of these suffixes takes that branch.
		// Checkbox preferences have already stored their new value when this is called, so reading
		// it back copies the current state into ScanManager.
		if (preference != null && preference.hasKey())
		{
			String key = preference.getKey();

			if (key.endsWith("KEY_TAB_SETTING"))
			{
				Intent localIntent=new Intent(this,MyPreference_TabSettingActivity.class);
		        startActivity(localIntent);
			}

			else if (key.endsWith("KEY_SHOW_HIDE_FILE"))
			{
				SharedPreferences pref = preference.getSharedPreferences();
			    boolean ischeck = pref.getBoolean(key, false);
			    // A missing key counts as false here; the KEY_SHOW_THUMB value goes into
			    // showThumbnails with a default of true.
			    ScanManager.getInstance().showHidden = ischeck;
			} 

			else if (key.endsWith("KEY_SHOW_THUMB"))
			{
				SharedPreferences pref = preference.getSharedPreferences();
				ScanManager.getInstance().showThumbnails = pref.getBoolean(
						key, true);
			}
			  
			else if (key.endsWith("KEY_SHOW_FILEINFO"))
			{  
				SharedPreferences pref = preference.getSharedPreferences();
				ScanManager.getInstance().showFileInfo = pref.getBoolean(key, true);

			} 
			else if (key.endsWith("kEY_CLEAR_BUFFER"))
			{ 
				// Only asks for confirmation; the clearing itself happens in
				// ClearBufferConfirmListener.
				Dialog dialog = new AlertDialog.Builder(this)
						.setTitle(getString(R.string.clear_buffer))
						.setMessage(
								getString(R.string.clear_buffer_confirm))
						.setPositiveButton(getString(R.string.ok),
								new ClearBufferConfirmListener(this))
						.setNegativeButton(getString(R.string.cancel),
								new ClearBufferCancelListener(this)).create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
						
			}
			else if (key.endsWith("kEY_EVALUATE"))
			{
				FileUtils.openMarketPage(this);  
					
			}
			  
			else if (key.endsWith("kEY_FEEDBACK"))
			{ 

				FeedbackAgent agent = new FeedbackAgent(this);
				agent.startFeedbackActivity();

			} 
			else if (key.endsWith("kEY_CHECK_UPDATE"))
			{
				// Both the evaluate key and the check-update key open the same market page.
				FileUtils.openMarketPage(this);
			} 
			else if (key.endsWith("kEY_HELP"))
			{ 
             
			} 
			else if (key.endsWith("kEY_OFFICIAL_WEBSITE"))
			{ 
				
			}      
		} 
		// Returning false lets the framework go on with its own handling, such as opening a nested
		// PreferenceScreen.
		return false;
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

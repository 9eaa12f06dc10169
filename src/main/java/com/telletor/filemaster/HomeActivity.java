/*
 * Hosts the main screen: a sliding left menu plus one content fragment that is swapped by integer
 * mode codes, along with startup and shutdown of shared scanning, Wi-Fi sharing and ad state.
 * onCreate copies saved preferences into ScanManager statics, sizes the menu, starts discovery and
 * the HTTP server when a local IP exists, and installs the folder view; onDestroy writes lists and
 * view modes back. Navigation takes two steps: navigateTo only builds the next fragment and raises
 * a flag, and commitFragment performs the swap. As the WifiShare listener it asks the user to
 * accept incoming transfers and dismisses that prompt on finish.
 */
package com.telletor.filemaster;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.telletor.common.FileUtils;
import com.telletor.common.NetworkUtils;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;
import com.telletor.server.FileShareServer;
import com.telletor.server.StatusCallback;
import com.telletor.server.Transfer;
import com.telletor.server.TransferStats;
import com.telletor.server.WifiShare;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;

public class HomeActivity extends SlidingFragmentActivity implements StatusCallback
{
	/**
	 * Read by onCreate to decide on the overflow-menu tweak and by onKeyUp to open the options
	 * menu from the hardware key on API levels below 11.
	 */
	public final int sdkVersion = Build.VERSION.SDK_INT;
	public final int honeycombApiLevel = 11;
	/**
	 * Static, so the count survives across activity instances within one process; onStart uses it
	 * to space out the delayed task.
	 */
	static int startCount = 0;
	private long lastBackPressTime = 0;
	/**
	 * Set by navigateTo and selectMode, and cleared by commitFragment; a fragment is only swapped
	 * in while this is true.
	 */
	private boolean fragmentChanged = false;
	LeftMenuFragment leftMenuFragment;
	/**
	 * Starts at 203, the folder view that onCreate installs; navigateTo compares against it to
	 * tell the media browser types apart.
	 */
	private int currentMode = 203;
	private CommonFragment contentFragment;
	private WifiWorkReceiver wifiReceiver = null;
	private ImageView waitingImage;
	AlertDialog receiveDialog = null;
	private AnimationDrawable waitingAnimation = null;
	/**
	 * These six flags snapshot the ScanManager display settings taken in onCreate, so onResume can
	 * spot which ones changed while the activity was away.
	 */
	private boolean showHiddenFile;
	private boolean showThumb;
	private boolean showFileInfo;
	private boolean showRoot;
	private boolean showFavorite;
	private boolean showApk;

	/**
	 * Forces a fresh fragment for 203 or 216 even when one of that type is already shown, and
	 * commits it at once. Unlike navigateTo it does not release the old fragment or change the
	 * title and currentMode. Any other code keeps the current fragment, and because
	 * fragmentChanged is still set, commitFragment re-commits it.
	 */
	private void selectMode(int mode)
	{
		this.fragmentChanged = true;
		switch(mode) {
			case 203: {
				this.contentFragment = new FolderViewPagerFragment();
				break;
			}
			case 216: {
				this.contentFragment = new AppManagerPagerFragment();
				break;
			}
		}

		this.commitFragment();
	}

	/**
	 * The spinner is the AnimationDrawable set on waitingImage; before onCreate has found that
	 * view, this call only restarts a drawable that was captured earlier, if there is one.
	 */
	private void startLoadingAnimation()
	{
		if(waitingImage != null) {
			waitingImage.setVisibility(ImageView.VISIBLE);
			waitingAnimation = (AnimationDrawable)waitingImage.getDrawable();
		}

		if(waitingAnimation != null) {
			waitingAnimation.start();
		}
	}

	/* Shows the interstitial once it is loaded, otherwise starts loading it. */
	static void showInterstitial(HomeActivity activity)
	{
		// Three cases: no ad object yet, so build and load it; loaded, so show it; idle, so start
		// a new load. While a load is in flight the call does nothing.
		if(activity.interstitialAd == null) {
			activity.initAds();
		}
		else if(activity.interstitialAd.isLoaded()) {
			activity.interstitialAd.show();
		}
		else if(!activity.interstitialAd.isLoading() && !activity.interstitialAd.isLoaded()) {
			activity.interstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}

	private String adPublisherId = "YOUR_PUBLISHER_ID";
	boolean isForeground = false;
	/**
	 * Field initializers, including adUnitId declared at the end of the class, run at
	 * construction, so both id parts are set before onCreate calls this. A second call reuses the
	 * same ad object and only requests a load when none is loaded or loading.
	 */
	final void initAds()
	{
		// 创建插页式广告请求对象
		if (interstitialAd == null) {
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId("ca-app-pub-" + adPublisherId + "/" + adUnitId);
			interstitialAd.setAdListener(new HomeAdListener(this));
		}
		
		if (interstitialAd != null && !interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
			interstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}

	Toast exitToast = null;

	protected final void commitFragment()
	{
		try {
			// The flag is cleared before the transaction runs, so if the commit throws, the
			// swallowed exception leaves nothing pending and the swap is not retried.
			if(fragmentChanged == true) {
				fragmentChanged = false;
				this.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
				FragmentManager fragmentManager = this.getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				// Only the two pager fragments replace the content without a fade.
				if(!(this.contentFragment instanceof FolderViewPagerFragment) && !(this.contentFragment instanceof AppManagerPagerFragment)) {
					transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				}
	
				transaction.replace(R.id.content_frame, this.contentFragment).commit();
				// For these four fragments the spinner that navigateTo started is stopped here;
				// the pager and media-browser fragments leave it running after the commit.
				if(this.contentFragment instanceof HttpTransferFragment || this.contentFragment instanceof FileTransferFragment || this.contentFragment instanceof SmbFileFragment || this.contentFragment instanceof RecycleBinFragment) {
					stopLoadingAnimation();
				}
			}
		}
		catch(Exception e) {
		}
	}

	/**
	 * Builds the fragment for a mode but does not commit it; the caller must run commitFragment
	 * for the swap to appear. The current fragment is released before it is replaced, so
	 * contentFragment must already be set, as onCreate ensures. A mode that is already shown
	 * changes nothing, except that the sliding menu still closes.
	 */
	public final void navigateTo(int mode)
	{
		switch(mode) {
			case 203: {
				if(!(this.contentFragment instanceof FolderViewPagerFragment)) {
					fragmentChanged = true;
					this.setTitle(this.getResources().getString(R.string.menu_folderview));
					this.contentFragment.release();
					this.startLoadingAnimation();
					this.contentFragment = new FolderViewPagerFragment();
				}

				break;
			}
			case 216: {
				if(!(contentFragment instanceof AppManagerPagerFragment)) {
					fragmentChanged = true;
					setTitle(getResources().getString(R.string.menu_appmanager));
					contentFragment.release();
					this.startLoadingAnimation();
					contentFragment = new AppManagerPagerFragment();
				}

				break;
			}
			case 207: {
				if(!(contentFragment instanceof HttpTransferFragment)) {
					fragmentChanged = true;
					setTitle(getResources().getString(R.string.menu_wifi));
					contentFragment.release();
					startLoadingAnimation();
					contentFragment = new HttpTransferFragment();
				}

				break;
			}
			case 206: {
				if(!(contentFragment instanceof FileTransferFragment)) {
					fragmentChanged = true;
					setTitle(getResources().getString(R.string.menu_tranfor));
					contentFragment.release();
					startLoadingAnimation();
					contentFragment = new FileTransferFragment();
				}

				break;
			}
			case 204: {
				if(!(this.contentFragment instanceof SmbFileFragment)) {
					this.fragmentChanged = true;
					this.setTitle(this.getResources().getString(R.string.menu_samba));
					this.contentFragment.release();
					this.startLoadingAnimation();
					this.contentFragment = new SmbFileFragment();
				}

				break;
			}
			case 212: {
				if(!(this.contentFragment instanceof RecycleBinFragment)) {
					fragmentChanged = true;
					this.setTitle(getResources().getString(R.string.menu_recyclebox));
					this.contentFragment.release();
					startLoadingAnimation();
					this.contentFragment = new RecycleBinFragment();
				}

				break;
			}
			// Modes 217 to 220 share LocalFileManagerFragment and differ only in browser type, so
			// the instanceof test alone cannot detect a switch. Example: going from 217 (type 101)
			// to 218 passes the first test, but currentMode is 217, not 218, so a new fragment of
			// type 102 is built.
			case 217: {
				if(!(contentFragment instanceof LocalFileManagerFragment)) {
					fragmentChanged = true;
					setTitle(getResources().getString(R.string.menu_pictureview));
					this.contentFragment.release();
					this.startLoadingAnimation();
					contentFragment = new LocalFileManagerFragment();
					contentFragment.setMode(101);
				}
				else if(currentMode != 217) {
					fragmentChanged = true;
					setTitle(getResources().getString(R.string.menu_pictureview));
					this.contentFragment.release();
					this.startLoadingAnimation();
					contentFragment = new LocalFileManagerFragment();
					contentFragment.setMode(101);
				}

				break;
			}
			case 218: {
				if(!(contentFragment instanceof LocalFileManagerFragment)) {
					fragmentChanged = true;
					setTitle(getResources().getString(R.string.menu_videoview));
					contentFragment.release();
					this.startLoadingAnimation();
					contentFragment = new LocalFileManagerFragment();
					contentFragment.setMode(102);
				}
				else if(currentMode != 218) {
					fragmentChanged = true;
					setTitle(getResources().getString(R.string.menu_videoview));
					contentFragment.release();
					this.startLoadingAnimation();
					contentFragment = new LocalFileManagerFragment();
					contentFragment.setMode(102);
				}

				break;
			}
			case 219: {
				if(!(contentFragment instanceof LocalFileManagerFragment)) {
					fragmentChanged = true;
					setTitle(getResources().getString(R.string.menu_musicview));
					contentFragment.release();
					this.startLoadingAnimation();
					contentFragment = new LocalFileManagerFragment();
					contentFragment.setMode(103);
				}
				else if(currentMode != 219) {
					fragmentChanged = true;
					setTitle(getResources().getString(R.string.menu_musicview));
					contentFragment.release();
					this.startLoadingAnimation();
					contentFragment = new LocalFileManagerFragment();
					contentFragment.setMode(103);
				}

				break;
			}
			case 220: {
				if(!(contentFragment instanceof LocalFileManagerFragment)) {
					fragmentChanged = true;
					setTitle(getResources().getString(R.string.menu_documentview));
					contentFragment.release();
					this.startLoadingAnimation();
					contentFragment = new LocalFileManagerFragment();
					contentFragment.setMode(104);
				}
				else if(currentMode != 220) {
					fragmentChanged = true;
					setTitle(getResources().getString(R.string.menu_documentview));
					contentFragment.release();
					this.startLoadingAnimation();
					contentFragment = new LocalFileManagerFragment();
					contentFragment.setMode(104);
				}

				break;
			}
		}

		// Saved even for an unknown mode code; the media cases rely on this value on their next
		// call.
		currentMode = mode;
		this.getSlidingMenu().showContent();
	}

	/**
	 * Order matters: navigateTo may put a new folder fragment in place, openPath is then called on
	 * whichever fragment is current, and only then is the swap committed.
	 */
	protected final void openPath(String path)
	{
		this.leftMenuFragment.openPath(path);
		this.navigateTo(203);
		this.contentFragment.openPath(path);
		this.commitFragment();
	}

	/**
	 * Progress, update and result events from the transfer side are received here with no effect
	 * on this screen.
	 */
	@Override // com.telletor.server.StatusCallback
	public final void onProgress(int what, int value)
	{
	}

	@Override // com.telletor.server.StatusCallback
	public final void onUpdate(int what, Integer value, float progress)
	{
	}

	@Override // com.telletor.server.StatusCallback
	public final void onResult(int what, HashMap result)
	{
	}

	public final void stopLoadingAnimation()
	{
		if(waitingAnimation != null && waitingAnimation.isRunning()) {
			waitingAnimation.stop();
		}

		if(waitingImage != null) {
			waitingImage.setVisibility(ImageView.INVISIBLE);
		}
	}

	public final boolean isLoading()
	{
		if(waitingAnimation != null && waitingAnimation.isRunning()) {
			return true;
		}

		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Swallows the menu key while the sliding menu is open and also its auto-repeat events, so
		// holding the key does not reopen the options menu over and over.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
				&& (this.getSlidingMenu().isFirstMenuShowing() || event.getRepeatCount() > 0)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override // com.telletor.server.StatusCallback
	public final void onReceiveRequest()
	{
		// Only the first entry of the shared transfers list is looked at; a transfer whose mode
		// is 1 raises no prompt.
		Transfer transfer = ((Transfer)WifiShare.transfers.get(0));
		if(transfer.mode != 1) {
			MobclickAgent.onEvent(this, "RECIEVE_COUNT");
			((Vibrator)this.getSystemService("vibrator")).vibrate(300);
			// When the transfer task screen is already up, the device still vibrates but no dialog
			// is built.
			if(!FileTransferTaskFragment.isShowing) {
				if(!this.isForeground) {
					Toast.makeText(this.getApplicationContext(), new StringBuilder(String.valueOf(transfer.label)).append(
						this.getString(R.string.recieve_file_when_not_in_home)).toString(), Toast.LENGTH_LONG).show();
				}

				TransferStats firstFile = transfer.files.get(0);
				// The label is joined in front of the resource text before formatting, so the
				// pattern's placeholder takes the first file's name; the many-files text is picked
				// when more than one item is listed.
				String alertMessage = transfer.files.size() > 1 ? String.format(
						new StringBuilder(String.valueOf(transfer.label)).append(this.getString(R.string.recieve_more_file_confirm)).toString(), firstFile.name) : String.format(
						new StringBuilder(String.valueOf(transfer.label)).append(this.getString(R.string.recieve_one_file_confirm)).toString(), firstFile.name);
				Context context;
				
				// FileUtils.appContext is preferred for the dialog's context whenever it is set,
				// and this activity is used otherwise.
				if(FileUtils.appContext != null) {
					context = FileUtils.appContext;
				}
				else {
					context = this;
				}

				receiveDialog = new AlertDialog.Builder(context).setTitle(this.getString(R.string.ok)).setMessage(alertMessage).setPositiveButton(this.getString(R.string.accept), new TransferConfirmClickListener(this, transfer)).setNegativeButton(
						this.getString(R.string.cancel), new TransferCancelClickListener(this, transfer)).create();
				// Touching outside does not close the prompt, so it leaves only through accept,
				// cancel or onFinish.
				receiveDialog.setCanceledOnTouchOutside(false);
				receiveDialog.show();
			}
		}

		return;
	}

	@Override // com.telletor.server.StatusCallback
	public final void onFinish()
	{
		// Dismissal errors are ignored, since the dialog may already be gone or its window
		// detached by the time the transfer side finishes.
		if(this.receiveDialog != null) {
			try {
				this.receiveDialog.dismiss();
			}
			catch(Exception e) {
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A resultCode of -1 is Activity.RESULT_OK; only then is the JUMP_PATH extra read and
		// opened in the folder view.
		if(requestCode == 101 && resultCode == RESULT_OK) {
			String jumpPath = data.getStringExtra("JUMP_PATH");
			if(jumpPath != null && jumpPath.length() > 0) {
				openPath(jumpPath);
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// The content fragment may consume Back first, for example to go up a level; only then
		// does the menu open, and while it is open, Back counts toward exiting.
		if(contentFragment != null && contentFragment.handleBack()) {
			return;
		}
		if(!this.getSlidingMenu().isFirstMenuShowing()) {
			this.getSlidingMenu().showMenu();
		}
		else {
			if(this.exitToast == null) {
				this.exitToast = Toast.makeText(this, this.getString(R.string.exitapp), Toast.LENGTH_SHORT);
			}

			// Two presses within 2000 ms exit. Example: a press at t=10000 shows the toast; a
			// press at 11500 gives a gap of 1500, so the activity finishes. A press at 12500
			// instead gives 2500, which resets the timer and shows the toast again.
			long time = new Date(System.currentTimeMillis()).getTime();
			if(this.lastBackPressTime == 0) {
				this.lastBackPressTime = time;
				this.exitToast.show();
			}
			else if(time - this.lastBackPressTime > 2000) {
				this.lastBackPressTime = time;
				this.exitToast.show();
			}
			else {
				this.finish();
				this.exitToast.cancel();
			}
		}
	}

	protected SlidingMenu.OnClosedListener onClosedListener = new HomeMenuClosedListener(this);
	protected SlidingMenu.OnOpenedListener onOpenedListener = new HomeMenuOpenedListener(this);
	InterstitialAd interstitialAd = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Language is applied before any resources are read, so the titles and strings set below
		// use the chosen locale.
		FileUtils.applyLanguageSetting(this);
		initAds();
		ScanManager.networkReady = false;
		SharedPreferences prefs = this.getSharedPreferences("SHOWVIEW", Context.MODE_PRIVATE);
		if(prefs != null) {
			ScanManager.viewMode = prefs.getInt("SHOWVIEWMODE", 501);
			ScanManager.mediaViewMode = prefs.getInt("SHOWMEDIAVIEWMODE", 502);
		}

		// 恢复收藏的文件
		ScanManager.favoriteFiles.clear();
		prefs = this.getSharedPreferences("favorite", Context.MODE_PRIVATE);
		if(prefs != null) {
			int index;
			// Entries are read back under the keys "0" up to size-1, the same scheme onDestroy
			// uses to write the backupapp list.
			for(index = 0; index < prefs.getAll().size(); ++index) {
				ScanManager.favoriteFiles.add(new File(prefs.getString(index + "", "")));
			}
		}

		// 恢复备份的apk
		ScanManager.apkBackups.clear();
		prefs = this.getSharedPreferences("backupapp", Context.MODE_PRIVATE);
		if(prefs != null) {
			int index;
			for(index = 0; index < prefs.getAll().size(); ++index) {
				ScanManager.apkBackups.add(new File(prefs.getString(index + "", "")));
			}
		}

		try {
			SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
			ScanManager.getInstance().showHidden = defaultPrefs.getBoolean("KEY_SHOW_HIDE_FILE", false);
			ScanManager.getInstance().showThumbnails = defaultPrefs.getBoolean("KEY_SHOW_THUMB", true);
			ScanManager.getInstance().showFileInfo = defaultPrefs.getBoolean("KEY_SHOW_FILEINFO", true);
			ScanManager.getInstance().showRoot = defaultPrefs.getBoolean("KEY_SHOW_ROOT", false);
			ScanManager.getInstance().showFavorite = defaultPrefs.getBoolean("KEY_SHOW_FAVORITE", true);
			ScanManager.getInstance().showApk = defaultPrefs.getBoolean("KEY_SHOW_APK", true);
			ScanManager.getInstance().homeActivity = this;
			// The local name comes from the KEY_LOCALNAME setting; on first run the device name is
			// stored there, so later launches read the saved value.
			String localName = defaultPrefs.getString("KEY_LOCALNAME", null);
			if(localName != null && localName.length() != 0) {
				ScanManager.localName = localName;
			}
			else {
				ScanManager.localName = android.os.Build.DEVICE;
				SharedPreferences.Editor editor = defaultPrefs.edit();
				editor.putString("KEY_LOCALNAME", ScanManager.localName);
				editor.commit();
			}

			// The snapshot is taken after ScanManager is filled in, giving onResume a baseline; if
			// reading preferences throws, the flags keep their default false.
			showHiddenFile = ScanManager.getInstance().showHidden;
			showThumb = ScanManager.getInstance().showThumbnails;
			showFileInfo = ScanManager.getInstance().showFileInfo;
			showRoot = ScanManager.getInstance().showRoot;
			showFavorite = ScanManager.getInstance().showFavorite;
			showApk = ScanManager.getInstance().showApk;
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		// Storage locations are detected only once per process; a recreated activity reuses the
		// scanPaths already filled in.
		if(ScanManager.scanPaths.size() == 0) {
			FileUtils.detectExternalStorages();
		}

		SlidingMenu slidingMenu = this.getSlidingMenu();
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setBackgroundColor(this.getResources().getColor(R.color.leftmenu_mainbgcolor));
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		// The menu width is three quarters of the screen. Example: width 1080 gives 1080*3/4 =
		// 810, so the behind offset is 1080-810 = 270 px of content left showing.
		ScanManager.screenWidth = FileUtils.getScreenWidth(this);
		ScanManager.menuWidth = ScanManager.screenWidth * 3 / 4;
		slidingMenu.setBehindOffset(ScanManager.screenWidth - ScanManager.menuWidth);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setFadeEnabled(true);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setOnClosedListener(this.onClosedListener);
		slidingMenu.setOnOpenedListener(this.onOpenedListener);
		this.getSupportActionBar().setNavigationMode(8);
		this.getSupportActionBar().setHomeButtonEnabled(true);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if(Build.VERSION.SDK_INT < 14) {
			this.getSupportActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.top_actionbar));
			this.getSupportActionBar().setSplitBackgroundDrawable(this.getResources().getDrawable(R.drawable.abs__ab_bottom_solid_light_holo));
		}

		if(this.sdkVersion >= this.honeycombApiLevel) {
			// Force the overflow menu to appear even on devices with a hardware menu key
			try {
				ViewConfiguration configuration = ViewConfiguration.get(this);
				Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
				if(menuKeyField != null) {
					menuKeyField.setAccessible(true);
					menuKeyField.setBoolean(configuration, false);
				}
			}
			catch(Exception e) {
			}
		}
		ScanManager.assetManager = this.getAssets();
		ScanManager.wifiManager = (WifiManager)this.getSystemService(Context.WIFI_SERVICE);
		ScanManager.wifiShare = new WifiShare(this);
		ScanManager.wifiShare.context = this;
		ScanManager.wifiShare.addListener(this);
		FileShareServer.appContext = this;
		// Discovery and the HTTP server start only when the device has a local IP. The server also
		// needs the HTTPSERVER preference to equal 1201, which is the default when the key is
		// absent.
		if(NetworkUtils.getLocalIpAddress().length() > 0) {
			ScanManager.networkReady = true;
			ScanManager.wifiShare.startDiscovery();
			if(this.getSharedPreferences("HTTPSERVER", Context.MODE_PRIVATE).getInt("HTTPSERVER", 1201) == 1201) {
				FileShareServer.start();
			}

			NetworkUtils.refreshHotspotSsid();
		}
		else {
			ScanManager.networkReady = false;
		}

		// Watches Wi-Fi state and locale changes for as long as the activity lives; onDestroy
		// unregisters it.
		this.wifiReceiver = new WifiWorkReceiver();
		IntentFilter filter = new IntentFilter("android.net.wifi.STATE_CHANGE");
		filter.addAction("android.intent.action.LOCALE_CHANGED");
		this.registerReceiver(this.wifiReceiver, filter);

		File tempFolder = new File(ScanManager.tempFolder);
		if(!tempFolder.exists()) {
			tempFolder.mkdirs();
		}

		this.setTitle(this.getResources().getString(R.string.menu_folderview));
		// The fragment is created before setContentView, but it is committed only after the
		// waiting image is found and the spinner is started.
		contentFragment = new FolderViewPagerFragment();
		this.setContentView(R.layout.content_frame);
		waitingImage = (ImageView)this.findViewById(R.id.waiting_img);
		this.startLoadingAnimation();
		this.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, contentFragment).commit();
		leftMenuFragment = new LeftMenuFragment();
		this.setBehindContentView(R.layout.menu_frame);
		this.getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, leftMenuFragment).commit();
		FeedbackAgent feedbackAgent = new FeedbackAgent(this);
		feedbackAgent.sync();

		// A failure while building or showing the rating dialog is ignored and does not stop
		// startup.
		try {
			RateDialog dlg = new RateDialog(this);
			dlg.init();
			dlg.setMessage(getString(R.string.rate_message));
			dlg.setTitle(getString(R.string.evaluate));
			dlg.setPositiveText(getString(R.string.rate_now));
			dlg.setNeutralText(getString(R.string.rate_next_time));
			dlg.setNegativeText(getString(R.string.never_rate));
			dlg.show();
		}
		catch (Exception e) {
			
		}
	}

	@Override
	public void onDestroy()
	{
		ScanManager.networkReady = false;
		this.unregisterReceiver(this.wifiReceiver);
		
		// Removes this activity as a transfer listener, so prompts are no longer raised against a
		// destroyed activity.
		ScanManager.wifiShare.removeListener(this);
		if(ScanManager.hotspotStarted) {
			ScanManager.hotspotStarted = false;
			// The hotspot is turned off only when its current SSID equals ScanManager.hotspotSsid;
			// afterwards hotspotSsid is cleared so this will not run a second time.
			if(ScanManager.hotspotSsid.length() != 0) {
				try {
					WifiConfiguration currentConfig = NetworkUtils.getHotspotConfig();
					if(currentConfig != null && currentConfig.SSID != null && currentConfig.SSID.equals(ScanManager.hotspotSsid)) {
						WifiConfiguration apConfig = new WifiConfiguration();
						apConfig.SSID = ScanManager.hotspotSsid;
						apConfig.status = WifiConfiguration.Status.DISABLED;
						// Turn off the hotspot this app started
						ScanManager.wifiManager.getClass().getMethod("setWifiApEnabled", new Class[] {WifiConfiguration.class, Boolean.TYPE
							}).invoke(ScanManager.wifiManager, new Object[] {apConfig, Boolean.valueOf(false)});
						ScanManager.networkReady = false;
						ScanManager.hotspotSsid = "";
					}
				}
				catch(Exception e) {
				}
			}
		}

		SharedPreferences.Editor editor;
		SharedPreferences prefs = this.getSharedPreferences("backupapp", Context.MODE_PRIVATE);
		editor = prefs.edit();
		// Clearing first drops stale keys. Example: with 5 saved entries and now 3, keys "3" and
		// "4" would otherwise remain, getAll().size() would read 5, and onCreate would load two
		// old paths.
		editor.clear();
		int index;
		for(index = 0; index < ScanManager.apkBackups.size(); ++index) {
			editor.putString(index + "", ((File)ScanManager.apkBackups.get(index)).getAbsolutePath());
		}

		editor.commit();
		prefs = this.getSharedPreferences("SHOWVIEW", Context.MODE_PRIVATE);
		editor = prefs.edit();
		editor.putInt("SHOWVIEWMODE", ScanManager.viewMode);
		editor.putInt("SHOWMEDIAVIEWMODE", ScanManager.mediaViewMode);
		editor.commit();
		// View modes are saved before the scanner's shared state is cleared, and super.onDestroy
		// runs last.
		ScanManager.allFiles.clear();
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean handled;
		// An action value of 1 is ACTION_UP; on these older API levels the menu key opens the
		// options menu when it is released.
		if(this.sdkVersion < this.honeycombApiLevel && event.getAction() == KeyEvent.ACTION_UP) {
			if(keyCode == KeyEvent.KEYCODE_MENU) {
				this.openOptionsMenu();
				handled = true;
			}
			else {
				handled = super.onKeyUp(keyCode, event);
			}
		} 
		else {
			handled = super.onKeyUp(keyCode, event);
		}

		return handled;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId()) {
			// The action bar's home button acts like Back: the fragment may consume it, and
			// otherwise the sliding menu opens or the exit sequence proceeds.
			case android.R.id.home: {
				this.onBackPressed();
				return true;
			}
			default: {
				// Every other item goes to the current fragment, and the activity reports it as
				// handled whatever the fragment does.
				contentFragment.onMenuItem(item.getItemId());
			}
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
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Menu contents depend entirely on the current content fragment, so each fragment type
		// gets its own options.
		contentFragment.prepareMenu(menu);
		return true;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Paired with onStop, this tells onReceiveRequest whether a toast is needed alongside the
		// dialog.
		isForeground = true;
		MobclickAgent.onResume(this);

		// The hidden-files setting triggers a full reload, while the two flags after it only
		// redraw the current view.
		if(showHiddenFile != ScanManager.getInstance().showHidden) {
			showHiddenFile = ScanManager.getInstance().showHidden;
			if(contentFragment != null) {
				contentFragment.reloadFiles();
			}
		}

		if(showThumb != ScanManager.getInstance().showThumbnails) {
			showThumb = ScanManager.getInstance().showThumbnails;
			if(contentFragment != null) {
				contentFragment.refreshViews();
			}
		}

		if(showFileInfo != ScanManager.getInstance().showFileInfo) {
			showFileInfo = ScanManager.getInstance().showFileInfo;
			if(contentFragment != null) {
				contentFragment.refreshViews();
			}
		}

		// Root and favorite settings rebuild the folder view, but only when it is the current
		// fragment. The snapshot is updated anyway, so the change is not reapplied on a later
		// resume.
		if(showRoot != ScanManager.getInstance().showRoot) {
			showRoot = ScanManager.getInstance().showRoot;
			if(contentFragment != null && contentFragment instanceof FolderViewPagerFragment) {
				this.selectMode(203);
			}
		}

		if(showFavorite != ScanManager.getInstance().showFavorite) {
			showFavorite = ScanManager.getInstance().showFavorite;
			if(contentFragment != null && contentFragment instanceof FolderViewPagerFragment) {
				this.selectMode(203);
			}
		}

		// The APK setting rebuilds the app manager the same way, and only when that fragment is
		// current.
		if(showApk != ScanManager.getInstance().showApk) {
			showApk = ScanManager.getInstance().showApk;
			if(contentFragment != null && contentFragment instanceof AppManagerPagerFragment) {
				this.selectMode(216);
			}
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		startCount = startCount + 1;
		// Fires on starts 1, 5, 9 and so on across the process, since startCount is static; for
		// example the second through fourth starts skip the task.
		if(startCount % 4 == 1) {
			new Handler().postDelayed(new HomeDelayedTask(this), 150L);
		}
	}

	@Override
	public void onStop()
	{
		// Cleared before super.onStop, so a transfer that arrives while the activity is hidden
		// also shows a toast.
		this.isForeground = false;
		super.onStop();
	}

	private String adUnitId = "YOUR_AD_UNIT_ID";

}

/*
 * Drives the home screen under Robolectric the way a user would, from the menu, back presses and
 * the settings screens, and checks what each path shows, starts or stores. Robolectric starts no
 * activity on its own, so helpers read each recorded start intent, check its target and build that
 * activity themselves. comeBack replays Home's lifecycle so that changed settings take effect.
 * Shadows replace the feedback agent and the interstitial ad with static counters, which tests
 * reset before they read them. Layout runs at a fixed 480x800, so finding a view by its text
 * matches what the screen shows.
 */
package com.telletor.filemaster;

import static com.telletor.filemaster.Driver.home;
import static com.telletor.filemaster.Driver.idle;
import static com.telletor.filemaster.Driver.idleFor;
import static com.telletor.filemaster.Driver.openMenuEntry;
import static com.telletor.filemaster.Driver.save;
import static com.telletor.filemaster.Driver.waitUntil;
import static com.telletor.filemaster.Driver.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.slidingmenu.lib.SlidingMenu;
import com.telletor.adapter.LeftMenuAdapter;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;
import com.telletor.safebox.SafeBoxPassWordActivity;
import com.umeng.fb.FeedbackAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Home, its left menu, the settings, the rate dialog and the ads path, from the launcher. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {HomeJobsTest.FeedbackRecorder.class, HomeJobsTest.AdRecorder.class})
public class HomeJobsTest {

	/** Counts the feedback screens the program asks the feedback stand-in for. */
	@Implements(FeedbackAgent.class)
	public static class FeedbackRecorder {
		/**
		 * Static, because Robolectric creates the shadow instances itself. The feedback test
		 * resets it before it taps.
		 */
		static int opened;

		/**
		 * Replaces the agent's method in these tests, so a call only adds one to opened.
		 */
		@Implementation
		protected void startFeedbackActivity() {
			opened++;
		}
	}

	/** Counts what the program asks of the interstitial stand-in. */
	@Implements(InterstitialAd.class)
	public static class AdRecorder {
		/**
		 * The counts are static and read across several starts. The ad test resets loads on each
		 * start and shows once for the whole run.
		 */
		static int loads;
		static int shows;

		/**
		 * Stands in for loadAd and show on every InterstitialAd in these tests, so a request only
		 * increments a counter.
		 */
		@Implementation
		protected void loadAd(AdRequest request) {
			loads++;
		}

		@Implementation
		protected void show() {
			shows++;
		}
	}

	@Test
	public void menuOpensClosesAndEachEntryShowsItsScreen() throws Exception {
		HomeActivity home = home();
		SlidingMenu menu = home.getSlidingMenu();
		// Home opens on the folder pager inside content_frame.
		assertTrue(content(home) instanceof FolderViewPagerFragment);
		// The action bar's home item opens the left menu.
		shadowOf(home).clickMenuItem(android.R.id.home);
		idle();
		assertTrue(menu.isFirstMenuShowing());
		// A tap at x=470, on the strip of content still visible at the right of the 480-wide
		// screen, closes the open menu. Down and up come at the same point, 50 ms apart.
		touch(menu, MotionEvent.ACTION_DOWN, 470, 400, 0);
		touch(menu, MotionEvent.ACTION_UP, 470, 400, 50);
		idle();
		assertFalse(menu.isFirstMenuShowing());
		// While the content is showing, back opens the menu instead of leaving.
		home.onBackPressed();
		idle();
		assertTrue(menu.isFirstMenuShowing());
		// Each id is paired by position with the screen class expected in content_frame once its
		// entry is chosen.
		int[] ids = {216, 217, 218, 219, 220, 207, 206, 204, 212, 203};
		Class<?>[] screens = {AppManagerPagerFragment.class, LocalFileManagerFragment.class,
				LocalFileManagerFragment.class, LocalFileManagerFragment.class, LocalFileManagerFragment.class,
				HttpTransferFragment.class, FileTransferFragment.class, SmbFileFragment.class,
				RecycleBinFragment.class, FolderViewPagerFragment.class};
		for (int i = 0; i < ids.length; i++) {
			openMenuEntry(home, ids[i]);
			Fragment shown = content(home);
			assertTrue(ids[i] + " shows " + shown, screens[i].isInstance(shown) && shown.getView().isShown());
			assertFalse(menu.isFirstMenuShowing());
			// Local file screens take their mode from the id less 116: 217 gives mode 101, and 220
			// gives 104.
			if (shown instanceof LocalFileManagerFragment)
				assertEquals(ids[i] - 116, ((CommonFragment) shown).mode);
			shot(home, "entry-" + ids[i]);
		}
		// These entries start another activity instead of replacing the content. The ids 208, 210
		// and 213 pair with them in order.
		Class<?>[] activities = {SafeBoxPassWordActivity.class, CacheCleanActivity.class, SDCardAnalysis_Activity.class};
		for (int i = 0; i < activities.length; i++) {
			openMenuEntry(home, new int[] {208, 210, 213}[i]);
			assertEquals(activities[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void sectionHeadersCollapseAndKeepTheirStateAndStorageRowShowsSpace() throws Exception {
		// 1000 blocks of 4 KiB, 250 of them free.
		ShadowStatFs.registerStats(storage(), 1000, 250, 250);
		HomeActivity home = home();
		// Choosing 232, 233 and 234 collapses those section headers and hides the rows under them.
		openMenuEntry(home, 232);
		openMenuEntry(home, 233);
		openMenuEntry(home, 234);
		List<Long> rows = rows(home);
		for (long hidden : new long[] {219, 220, 206, 204, 210, 213, 212})
			assertFalse(hidden + " still shown", rows.contains(hidden));
		assertTrue(rows.containsAll(java.util.Arrays.asList(231L, 203L, 216L, 232L, 217L, 218L, 233L, 207L, 234L, 208L, 201L)));
		// A new Home reads the collapsed state back, so its row ids equal the old ones.
		home = home();
		assertEquals(rows, rows(home));
		// Expanding 232 again brings back 219 and 220, while 206, which is not under 232, stays
		// hidden.
		openMenuEntry(home, 232);
		assertTrue(rows(home).containsAll(java.util.Arrays.asList(219L, 220L)));
		assertFalse(rows(home).contains(206L));

		LeftMenuAdapter adapter = home.leftMenuFragment.menuAdapter;
		// The storage row is second from the end of the adapter, just above the bottom bar.
		View storage = adapter.getView(adapter.getCount() - 2, null, home.leftMenuFragment.leftMenuList);
		// Space is shown as used over total. 750 used blocks of 4096 bytes make 3,072,000 bytes,
		// shown as 2.93MB, and 1000 blocks make 4,096,000 bytes, shown as 3.91MB.
		assertEquals("2.93MB/3.91MB", ((TextView) storage.findViewById(R.id.txt_free_memory)).getText().toString());
		// The free part's width is the menu width less 20, scaled by the free share: 250 of 1000
		// blocks gives a quarter.
		assertEquals((ScanManager.menuWidth - 20) / 4,
				storage.findViewById(R.id.size_layout_vailable).getLayoutParams().width);
		shot(home, "menu");
	}

	@Test
	public void localNameIsRenamedFromTheMenu() throws Exception {
		HomeActivity home = home();
		LeftMenuFragment menu = home.leftMenuFragment;
		home.getSlidingMenu().showMenu();
		idle();
		// The name goes in through the dialog that the local name row opens.
		rename(menu, "Kitchen tablet");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(home);
		// The name is stored under KEY_LOCALNAME in the default preferences and ends the menu's
		// path text.
		assertEquals("Kitchen tablet", prefs.getString("KEY_LOCALNAME", null));
		assertTrue(menu.pathText.getText().toString().endsWith("Kitchen tablet"));
		// An empty name is refused, so the stored name and the shown text keep the last one.
		rename(menu, "");
		assertEquals("Kitchen tablet", prefs.getString("KEY_LOCALNAME", null));
		assertTrue(menu.pathText.getText().toString().endsWith("Kitchen tablet"));
		// A new Home reads the stored name back.
		assertTrue(home().leftMenuFragment.pathText.getText().toString().endsWith("Kitchen tablet"));
	}

	@Test
	public void helpPopupShowsOnFirstOpeningUntilDismissed() throws Exception {
		HomeActivity home = home();
		SlidingMenu menu = home.getSlidingMenu();
		menu.showMenu();
		idle();
		PopupWindow help = home.leftMenuFragment.helpPopup;
		// The first opening of the menu shows the help popup.
		assertTrue(help != null && help.isShowing());
		shot(home, "help");
		// Clicking the popup's own content dismisses it.
		help.getContentView().performClick();
		idle();
		assertFalse(help.isShowing());
		menu.showContent();
		idle();
		menu.showMenu();
		idle();
		// Reopening the menu in the same Home keeps the same popup object rather than building
		// another.
		assertSame(help, home.leftMenuFragment.helpPopup);
		// Once the popup has been dismissed, a new Home builds none and the field stays null.
		home = home();
		home.getSlidingMenu().showMenu();
		idle();
		assertNull(home.leftMenuFragment.helpPopup);
	}

	@Test
	public void bottomBarSearchesOpensSettingsHotspotAndExits() throws Exception {
		ScanManager.allFiles.clear(); // as in a new process: the search scans the storage afresh
		File holiday = new File(storage(), "Holiday");
		holiday.mkdirs();
		new File(holiday, "beach.txt").createNewFile();
		HomeActivity home = home();
		// Search is started for a result with request code 101. The test builds the search
		// activity from the recorded intent.
		bar(home).findViewById(R.id.leftmenu_search).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(101, asked.requestCode);
		FileSearchActivity search = Robolectric.buildActivity(FileSearchActivity.class, asked.intent).setup().get();
		// Typing waits until the search's own scan sets searchDone.
		waitUntil("the search's scan", () -> search.searchDone);
		search.searchInput.setText("Holiday");
		idle();
		// The folder itself, not the file inside it, is the first hit for "Holiday".
		assertEquals(holiday, search.searchResults.get(0));
		((ListView) search.findViewById(R.id.appListview)).performItemClick(null, 0, 0);
		// Choosing a hit finishes the search with a result.
		assertTrue(search.isFinishing());
		// The result is handed to Home by hand, and Home then opens the chosen folder in its
		// folder view.
		shadowOf(home).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		waitUntil("the chosen folder in the folder view", () -> shows(home, "beach.txt") != null);
		shot(home, "search-result");

		bar(home).findViewById(R.id.leftmenu_setting).performClick();
		// Settings is a plain start, unlike search.
		assertEquals(MyPreferenceActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		bar(home).findViewById(R.id.leftmenu_hotspot).performClick();
		// The hotspot button opens the system Wi-Fi settings.
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
		assertFalse(home.isFinishing());
		// The exit button finishes Home at once.
		bar(home).findViewById(R.id.leftmenu_exitting).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void backGoesToTheContentThenOpensTheMenuThenExitsOnTwoPressesWithinTwoSeconds() throws Exception {
		File music = new File(storage(), "Music");
		music.mkdirs();
		new File(music, "song.mp3").createNewFile();
		HomeActivity home = home();
		View row = waitForRow(home, "Music");
		ListView list = (ListView) row.getParent();
		// The click goes through the list at the row's own position, as a tap would.
		list.performItemClick(row, list.getPositionForView(row), 0);
		waitUntil("Music opened", () -> shows(home, "song.mp3") != null);
		home.onBackPressed();
		// Inside a folder, back climbs to the parent first, and the menu stays closed.
		waitUntil("back up at the storage root", () -> shows(home, "song.mp3") == null && shows(home, "Music") != null);
		assertFalse(home.getSlidingMenu().isFirstMenuShowing());
		// At the storage root, back opens the menu.
		home.onBackPressed();
		idle();
		assertTrue(home.getSlidingMenu().isFirstMenuShowing());
		// With the menu open, the first back only shows the exit toast.
		home.onBackPressed();
		assertEquals(home.getString(R.string.exitapp), ShadowToast.getTextOfLatestToast());
		Thread.sleep(2100); // the rule reads the wall clock
		// After more than two seconds the press counts as a first one again and finishes nothing.
		home.onBackPressed();
		assertFalse(home.isFinishing());
		// A second press within two seconds finishes Home.
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void displayAndTabSettingsTakeEffectWhenTheUserReturnsToHome() throws Exception {
		File root = storage();
		// A dot-named folder, hidden at default settings, and a three-byte picture.
		new File(root, ".secret").mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(root, "pic.jpg"))) {
			out.write(new byte[] {1, 2, 3});
		}
		HomeActivity home = home();
		// There are three folder tabs at default settings.
		assertEquals(3, ((FolderViewPagerFragment) content(home)).adapter.getCount());
		View pic = waitForRow(home, "pic.jpg");
		// At default settings, rows show the detail line and hidden entries are not listed.
		assertTrue(pic.findViewById(R.id.detail_layout).isShown());
		assertNull(shows(home, ".secret"));

		MyPreferenceActivity settings = openSettings(home);
		// Each tap flips a preference. The tab setting row opens its own screen, taken up by next.
		tap(settings, "KEY_SHOW_HIDE_FILE");
		tap(settings, "KEY_SHOW_THUMB");
		tap(settings, "KEY_SHOW_FILEINFO");
		tap(settings, "KEY_TAB_SETTING");
		MyPreference_TabSettingActivity tabs = next(settings, MyPreference_TabSettingActivity.class);
		tap(tabs, "KEY_SHOW_ROOT");
		tap(tabs, "KEY_SHOW_FAVORITE");
		// Back closes both settings screens, then Home is paused and resumed as on a return.
		tabs.onBackPressed();
		settings.onBackPressed();
		comeBack(home);
		FolderViewPagerFragment folders = (FolderViewPagerFragment) content(home);
		// These are the folder tabs left after the two tab toggles.
		assertArrayEquals(new String[] {home.getString(R.string.sdcard), home.getString(R.string.inbox),
				home.getString(R.string.phone_memory)}, folders.titles);
		// Hidden entries are now listed.
		waitForRow(home, ".secret");
		pic = waitForRow(home, "pic.jpg");
		// The detail line is gone, and the picture's icon is the photo drawable.
		assertFalse(pic.findViewById(R.id.detail_layout).isShown());
		ImageView icon = (ImageView) pic.findViewById(R.id.app_icon);
		assertEquals(R.drawable.photo, shadowOf(icon.getDrawable()).getCreatedFromResId());
		shot(home, "settings-applied");

		// The app manager opens with three pages.
		openMenuEntry(home, 216);
		assertEquals(3, ((AppManagerPagerFragment) content(home)).pagerAdapter.getCount());
		settings = openSettings(home);
		tap(settings, "KEY_TAB_SETTING");
		// Toggling KEY_SHOW_APK drops one page once Home resumes.
		tap(next(settings, MyPreference_TabSettingActivity.class), "KEY_SHOW_APK");
		comeBack(home);
		assertEquals(2, ((AppManagerPagerFragment) content(home)).pagerAdapter.getCount());
	}

	@Test
	public void clearBufferAsksThenEmptiesTheThumbnailFolder() throws Exception {
		HomeActivity home = home();
		// A file in the thumbnail folder that the clear should remove.
		File cached = new File(ScanManager.tempFolder, "5d41402abc4b2a76b9719d911017c592");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[] {1, 2, 3});
		}
		MyPreferenceActivity settings = openSettings(home);
		// The clear asks first. Its negative button closes the question and keeps the file.
		tap(settings, "kEY_CLEAR_BUFFER");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(ask.isShowing());
		assertTrue(cached.exists());
		// The positive button empties the folder behind a wait dialog, so the wait polls for both
		// the file and the dialog.
		tap(settings, "kEY_CLEAR_BUFFER");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("the cache emptied and the wait closed", () -> !cached.exists() && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, new File(ScanManager.tempFolder).list().length);
	}

	@Test
	public void settingsSendMarketShareBluetoothAndFeedback() throws Exception {
		// Two apps that take ACTION_SEND of any type, so share and Bluetooth both find a target.
		ResolveInfo mail = resolver("com.example.mail", "com.example.mail");
		ResolveInfo bluetooth = resolver("com.android.bluetooth", "com.android.bluetooth.opp.BluetoothOppLauncherActivity");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("*/*"), java.util.Arrays.asList(mail, bluetooth));
		MyPreferenceActivity settings = openSettings(home());
		// Both rate and check update open the app's store page.
		Uri market = Uri.parse("market://details?id=com.telletor.iFileApp");
		tap(settings, "kEY_EVALUATE");
		assertEquals(market, shadowOf(settings).getNextStartedActivity().getData());
		tap(settings, "kEY_CHECK_UPDATE");
		assertEquals(market, shadowOf(settings).getNextStartedActivity().getData());

		// The settings menu is built onto a fresh MenuBuilder, so that items 350 and 351 can be
		// picked by id.
		MenuBuilder menu = new MenuBuilder(settings);
		settings.onCreateOptionsMenu(menu);
		settings.onOptionsItemSelected(menu.findItem(350));
		// Item 350 starts a chooser, and the ACTION_SEND with the store link rides in it as
		// EXTRA_INTENT.
		Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.telletor.iFileApp"));
		// Item 351 sends the app's own package file straight to the Bluetooth activity from the
		// resolvers.
		settings.onOptionsItemSelected(menu.findItem(351));
		Intent sent = shadowOf(settings).getNextStartedActivity();
		assertEquals("com.android.bluetooth.opp.BluetoothOppLauncherActivity", sent.getComponent().getClassName());
		assertEquals(Uri.fromFile(new File(settings.getPackageResourcePath())), sent.getParcelableExtra(Intent.EXTRA_STREAM));

		// Reset, because the count is static across tests.
		FeedbackRecorder.opened = 0;
		tap(settings, "kEY_FEEDBACK");
		assertEquals(1, FeedbackRecorder.opened);
	}

	@Test
	public void settingsShowVersionEditLocalNameAndSwipeBack() throws Exception {
		HomeActivity home = home();
		// The version name is set before settings opens, and settings shows it as a summary.
		shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).versionName = "3.2.1";
		MyPreferenceActivity settings = openSettings(home);
		assertEquals("3.2.1", settings.findPreference("kEY_CURRENT_VERSION").getSummary());
		// As in the menu, an empty name keeps the last one, so the summary and the stored value
		// stay Den.
		setName(settings, "Den");
		setName(settings, "");
		assertEquals("Den", settings.findPreference("KEY_LOCALNAME").getSummary());
		assertEquals("Den", PreferenceManager.getDefaultSharedPreferences(home).getString("KEY_LOCALNAME", null));

		// A swipe from x=20 to x=420 across the list within 40 ms finishes settings.
		ListView list = settings.getListView();
		touch(list, MotionEvent.ACTION_DOWN, 20, 300, 0);
		touch(list, MotionEvent.ACTION_MOVE, 200, 305, 20);
		touch(list, MotionEvent.ACTION_UP, 420, 310, 40);
		assertTrue(settings.isFinishing());
		// The resumed Home shows the name set in settings.
		comeBack(home);
		assertTrue(home.leftMenuFragment.pathText.getText().toString().endsWith("Den"));
	}

	@Test
	public void rateDialogFollowsItsRules() throws Exception {
		// The rate rules keep their counts and times in the RATE_DIALOG preferences.
		SharedPreferences rate = RuntimeEnvironment.getApplication().getSharedPreferences("RATE_DIALOG", 0);
		// The first start shows no dialog.
		assertNull(rateDialog(home()));
		// With three days gone, starts 2 to 4 show nothing, and the call after the loop, the fifth
		// start, shows the dialog.
		threeDaysPass(rate);
		for (int i = 2; i <= 4; i++)
			assertNull("start " + i + " of 5", rateDialog(home()));
		// After the neutral button, five starts with no time moved show nothing.
		rateDialog(home()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		for (int i = 1; i <= 5; i++)
			assertNull("start " + i + " within three days of later", rateDialog(home()));
		threeDaysPass(rate);
		// After three more days the dialog returns, and the negative button is chosen.
		rateDialog(home()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		threeDaysPass(rate);
		assertNull("never: stops asking", rateDialog(home()));

		// The program's data cleared, then four starts over three days:
		rate.edit().clear().putInt("LAUNCH_COUNT", 4).putLong("FIRST_LAUNCH", System.currentTimeMillis() - 3 * DAY).commit();
		// Four stored starts with the first start three days back make this start the fifth, which
		// asks.
		HomeActivity home = home();
		// The positive button opens the store page, and after that, even three days on, no dialog
		// appears.
		rateDialog(home).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Uri.parse("market://details?id=com.telletor.iFileApp"), shadowOf(home).getNextStartedActivity().getData());
		threeDaysPass(rate);
		assertNull("rated: stops asking", rateDialog(home()));
	}

	@Test
	public void interstitialRunsEveryFourthStartThroughTheAdsStandIn() throws Exception {
		// shows is reset once for the run, loads on each start.
		AdRecorder.shows = 0;
		for (int i = 0; i < 4; i++) {
			AdRecorder.loads = 0;
			HomeActivity home = home();
			// Lets the start's queued work run before the loads are counted.
			idleFor(200);
			// onCreate asks for a load each start; the interstitial task asks again on starts 1, 5, 9, ...
			assertEquals(HomeActivity.startCount % 4 == 1 ? 2 : 1, AdRecorder.loads);
			// No start leaves Home for another activity, and the folder pager stays in place.
			assertNull(shadowOf(home).getNextStartedActivity());
			assertTrue(content(home) instanceof FolderViewPagerFragment);
		}
		assertEquals(0, AdRecorder.shows);
	}

	/** The storage root the program detects at its start: the app's external files folder up to Android/data. */
	private static File storage() {
		// The external files path is expected to contain /Android/data/, and the part before it is
		// the root: /x/Android/data/p/files gives /x.
		String files = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath();
		return new File(files.substring(0, files.indexOf("/Android/data/")));
	}

	private static Fragment content(HomeActivity home) {
		// The screen that menu entries put in content_frame.
		return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/**
	 * Saves Home's screen. Robolectric ends a fragment's fade-out without drawing it, which leaves
	 * the faded view among content_frame's disappearing children forever; the device's next frames
	 * drop it, so it is dropped here too.
	 */
	private static void shot(HomeActivity home, String name) throws Exception {
		((ViewGroup) home.findViewById(R.id.content_frame)).clearDisappearingChildren();
		save(home, "home-" + name);
	}

	/** Lays Home out as the screen does and finds the shown view with the text. */
	private static View shows(HomeActivity home, String text) {
		// Measures and lays out at exactly 480x800 before searching, so views placed only by
		// layout are counted.
		View root = home.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return withText(root, text);
	}

	/** The list row that shows the file name. */
	private static View waitForRow(HomeActivity home, String name) throws InterruptedException {
		waitUntil(name + " listed", () -> shows(home, name) != null);
		View row = shows(home, name);
		// Climbs from the text view to the ListView's direct child, the row that
		// getPositionForView and performItemClick need.
		while (!(row.getParent() instanceof ListView))
			row = (View) row.getParent();
		return row;
	}

	private static List<Long> rows(HomeActivity home) {
		LeftMenuAdapter adapter = home.leftMenuFragment.menuAdapter;
		List<Long> ids = new ArrayList<Long>();
		// Leaves out the last item, the bottom bar, so only menu rows are compared.
		for (int i = 0; i < adapter.getCount() - 1; i++)
			ids.add(adapter.getItemId(i));
		return ids;
	}

	/** The left menu's bottom bar row. */
	private static View bar(HomeActivity home) {
		LeftMenuAdapter adapter = home.leftMenuFragment.menuAdapter;
		// Builds a fresh bottom bar row without a recycled view.
		return adapter.getView(adapter.getCount() - 1, null, home.leftMenuFragment.leftMenuList);
	}

	private static void rename(LeftMenuFragment menu, String name) {
		menu.getView().findViewById(R.id.localname_layout).performClick();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.name_txt)).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void setName(MyPreferenceActivity settings, String name) {
		tap(settings, "KEY_LOCALNAME");
		// The preference's dialog is the latest dialog, and its text is set through the
		// preference's EditText before confirming.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((android.preference.EditTextPreference) settings.findPreference("KEY_LOCALNAME")).getEditText().setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static MyPreferenceActivity openSettings(HomeActivity home) {
		bar(home).findViewById(R.id.leftmenu_setting).performClick();
		return next(home, MyPreferenceActivity.class);
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the intent just started, checks its target and builds that activity from it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T shown = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return shown;
	}

	/** Taps the row of the preference with the key. */
	private static void tap(PreferenceActivity screen, String key) {
		ListView list = screen.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
				// Clicks the row at its position, as a tap does. A key that is not found fails the
				// test below.
				list.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no preference " + key);
	}

	/** Home is left for another screen and shown again. */
	private static void comeBack(HomeActivity home) {
		// Replays the lifecycle calls made when another screen covers Home and then closes.
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		instrumentation.callActivityOnPause(home);
		instrumentation.callActivityOnStop(home);
		instrumentation.callActivityOnRestart(home);
		instrumentation.callActivityOnStart(home);
		instrumentation.callActivityOnResume(home);
		idleFor(500);
	}

	private static void touch(View view, int action, float x, float y, long after) {
		long now = SystemClock.uptimeMillis();
		// downTime is now and eventTime is after ms later, so the events of one gesture share a
		// start and move forward in time.
		MotionEvent event = MotionEvent.obtain(now, now + after, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// Returns the event to the pool once it has been dispatched.
		event.recycle();
	}

	// 86,400,000 ms.
	private static final long DAY = 24 * 3600 * 1000L;

	/** The rate rules read the wall clock, so three days pass by moving the stored first start back. */
	private static void threeDaysPass(SharedPreferences rate) {
		// Moving FIRST_LAUNCH back 259,200,000 ms makes three more days seem to have passed since
		// the first start. 0 is used when nothing is stored.
		rate.edit().putLong("FIRST_LAUNCH", rate.getLong("FIRST_LAUNCH", 0) - 3 * DAY).commit();
	}

	private static AlertDialog rateDialog(HomeActivity home) {
		// The dialog belongs to the fragment tagged rmmFragment, and no fragment means no dialog
		// on this start.
		RateMeMaybeFragment rate = (RateMeMaybeFragment) home.getSupportFragmentManager().findFragmentByTag("rmmFragment");
		return rate == null ? null : (AlertDialog) rate.getDialog();
	}

	private static ResolveInfo resolver(String process, String activity) {
		// Fills in the package, activity and process names, with the process name equal to the
		// package.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = process;
		info.activityInfo.name = activity;
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.processName = process;
		return info;
	}
}

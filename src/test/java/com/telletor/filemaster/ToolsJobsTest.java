/*
 * Exercises search, storage analysis and cache clean from HomeActivity under Robolectric. start()
 * writes zero-filled files under the storage root, which is the app's external files folder cut
 * before "/Android/data/", and then starts Home through Driver. Each tool is opened from the left
 * menu, and its activity is built from the intent Home started. Search results are driven through
 * the list's click and long-click listeners and the rows of the action dialog, while returnHome
 * replays Home's lifecycle when the search closes and hands it the result. Analysis and cache
 * tests register fake volume sizes with ShadowStatFs and fake packages with the package manager
 * shadow, then compare texts, drawn texts and bar widths with values worked from those sizes.
 */
package com.telletor.filemaster;

import static com.telletor.filemaster.Driver.idle;
import static com.telletor.filemaster.Driver.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.telletor.common.FileItem;
import com.telletor.common.AnalysisItem;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Search (left-menu bottom bar), storage analysis (row 213) and cache clean (row 210), from Home. */
@RunWith(RobolectricTestRunner.class)
public class ToolsJobsTest {

	/**
	 * Set by start(); root is the storage root, under which every file of a test is written.
	 */
	private HomeActivity home;
	private File root;

	/** Files the run creates under the storage root, then the program from the launcher. */
	private void start(String... files) throws Exception {
		// allFiles is static; without clearing it, search and analysis could reuse an earlier
		// test's scan.
		ScanManager.allFiles.clear(); // a new process starts with no scan cached
		String app = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath();
		// For a files folder "X/Android/data/<package>/files", the root is "X".
		root = new File(app.substring(0, app.indexOf("/Android/data/"))); // where the splash looks
		for (String f : files)
			file(f, 10 * f.length());
		home = Driver.home();
		// The root worked out here must be the one Driver reports, or the files would lie outside
		// what the program scans.
		assertEquals(root, Driver.storageRoot());
	}

	private File file(String name, int bytes) throws Exception {
		File f = new File(root, name);
		// Parent folders are created, so names with a path such as "big/sub/y.mp3" work.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[bytes]);
		}
		return f;
	}

	/** Search closes: Home comes back to the front with its result, as Android returns to it. */
	private void returnHome(FileSearchActivity search) {
		// The search must have called finish, either by a tap or by Back.
		assertTrue(search.isFinishing());
		// Robolectric does not bring Home back by itself, so Home is paused and stopped, gets the
		// result only when the search set RESULT_OK, and is then restarted, started and resumed
		// before an idle.
		Instrumentation android = InstrumentationRegistry.getInstrumentation();
		android.callActivityOnPause(home);
		android.callActivityOnStop(home);
		if (shadowOf(search).getResultCode() == Activity.RESULT_OK)
			shadowOf(home).receiveResult(new Intent(home, FileSearchActivity.class), Activity.RESULT_OK,
					shadowOf(search).getResultIntent());
		android.callActivityOnRestart(home);
		android.callActivityOnStart(home);
		android.callActivityOnResume(home);
		idle();
	}

	/** Taps Search in the left menu's bottom bar. */
	private FileSearchActivity openSearch() throws Exception {
		// The bottom bar with Search is the last row of the left menu's adapter; getView builds it
		// fresh.
		home.getSlidingMenu().showMenu();
		idle();
		ListView menu = home.leftMenuFragment.leftMenuList;
		View bar = menu.getAdapter().getView(menu.getAdapter().getCount() - 1, null, menu);
		assertTrue(bar.findViewById(R.id.leftmenu_search).performClick());
		// Search is started for a result; the activity is built from that intent.
		Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
		FileSearchActivity search = Robolectric.buildActivity(FileSearchActivity.class, intent).setup().get();
		// Results only make sense once the file scan is done.
		waitUntil("the file scan", () -> search.searchDone);
		return search;
	}

	private void type(FileSearchActivity search, String text) {
		search.searchInput.setText(text);
		idle();
	}

	private ListView results(FileSearchActivity search) {
		return (ListView) search.findViewById(R.id.appListview);
	}

	private void tap(FileSearchActivity search, String name) {
		ListView list = results(search);
		int i = indexOf(search, name);
		// The row view from the adapter is passed along with its position as the id.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	private int indexOf(FileSearchActivity search, String name) {
		for (int i = 0; i < search.searchResults.size(); i++)
			if (((File) search.searchResults.get(i)).getName().equals(name))
				return i;
		throw new AssertionError("no result " + name);
	}

	/** Long-presses a result and picks a row of its action menu. */
	private void longPress(FileSearchActivity search, String name, int row) {
		ListView list = results(search);
		int i = indexOf(search, name);
		// The listener returns true when it handled the press; the row of the action dialog it
		// opened is then clicked.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, i, i));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(row);
		idle();
	}

	@Test
	public void searchFiltersAllScannedFilesAndFoldersByNameAndShowsTheCount() throws Exception {
		// Search ignores case: "DOC" matches Doc1.txt, mydoc.pdf, the docs folder and gone.doc.
		// gone.doc is deleted after the scan, so there are 3 results.
		start("Doc1.txt", "mydoc.pdf", "docs/inner.bin", "other.jpg", "gone.doc");
		FileSearchActivity search = openSearch();
		assertTrue(new File(root, "gone.doc").delete()); // since the scan
		type(search, "DOC");
		assertEquals(3, results(search).getAdapter().getCount());
		assertEquals("3 results", search.resultText.getText().toString());
		// An empty query shows no results at all.
		type(search, "");
		assertEquals(0, results(search).getAdapter().getCount());
		assertEquals("0 results", search.resultText.getText().toString());
	}

	@Test
	public void searchTapOpensFoldersInHomeTextAndImagesInTheirViewersOtherFilesByViewIntent() throws Exception {
		start("a.txt", "b.jpg", "c.jpg", "d.pdf", "e/f.bin");
		FileSearchActivity search = openSearch();
		// "." matches every file with an extension.
		type(search, ".");
		tap(search, "a.txt");
		Intent text = shadowOf(search).getNextStartedActivity();
		assertEquals(TxtActivity.class.getName(), text.getComponent().getClassName());
		assertEquals(new File(root, "a.txt").getPath(), TxtActivity.filePath);
		tap(search, "c.jpg");
		Intent image = shadowOf(search).getNextStartedActivity();
		assertEquals(ImageViewActivity.class.getName(), image.getComponent().getClassName());
		// "data" lists the 2 jpg results, and "id" is the index of the tapped one in that list.
		List<?> images = (List<?>) image.getSerializableExtra("data");
		assertEquals(2, images.size());
		assertEquals(new File(root, "c.jpg").getPath(), ((FileItem) images.get(image.getIntExtra("id", -1))).path);
		tap(search, "d.pdf");
		Intent view = shadowOf(search).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(new File(root, "d.pdf").getPath(), view.getData().getPath());
		assertEquals("application/pdf", view.getType());
		// Tapping the folder e ends the search; Home then shows that folder, with f.bin in it.
		type(search, "e");
		tap(search, "e");
		returnHome(search);
		assertNotNull(Driver.withText(home.getWindow().getDecorView(), "f.bin"));
	}

	@Test
	public void searchLongPressOpenWithAndShareSendTheFile() throws Exception {
		start("a.txt");
		FileSearchActivity search = openSearch();
		type(search, "a.txt");
		// Row 0 is open with (a VIEW intent); row 1 is share, sent through a chooser that wraps
		// the SEND intent.
		longPress(search, "a.txt", 0);
		Intent open = shadowOf(search).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(new File(root, "a.txt").getPath(), open.getData().getPath());
		assertEquals("text/plain", open.getType());
		longPress(search, "a.txt", 1);
		Intent share = shadowOf(search).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(new File(root, "a.txt").getPath(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	@Test
	public void searchLongPressCopyAndCutThenPasteInTheFileManagerAndGoToFolder() throws Exception {
		start("a.txt", "b.txt", "e/f.bin");
		FileSearchActivity search = openSearch();
		type(search, "b.txt");
		// Row 2 copies b.txt; the folder action below then ends the search, with Home left showing
		// folder e.
		longPress(search, "b.txt", 2); // copy
		type(search, "e");
		longPress(search, "e", 4); // a folder's rows start at copy: "Open containing folder"
		returnHome(search);
		// shown() finds the visible paste bar among views sharing that id.
		assertTrue(shown(home.getWindow().getDecorView(), R.id.pasteLayout).performClick());
		waitUntil("the copy", () -> new File(root, "e/b.txt").exists() && ScanManager.pasteItems.isEmpty());
		assertTrue(new File(root, "b.txt").exists());
		search = openSearch();
		type(search, "a.txt");
		// Row 3 cuts a.txt; Back closes the search, and Home is still in folder e, so the move
		// lands there.
		longPress(search, "a.txt", 3); // cut
		search.onBackPressed();
		returnHome(search);
		assertTrue(shown(home.getWindow().getDecorView(), R.id.pasteLayout).performClick());
		waitUntil("the move", () -> new File(root, "e/a.txt").exists());
		assertFalse(new File(root, "a.txt").exists());
	}

	@Test
	public void searchLongPressDeletesFilesAndFolders() throws Exception {
		// "z" matches z.txt, z.bin and the folder zz; nothing inside zz has a z in its name.
		start("z.txt", "z.bin", "zz/f.bin", "zz/g/h.txt");
		FileSearchActivity search = openSearch();
		type(search, "z");
		assertEquals(3, search.searchResults.size());
		// Row 4 deletes a file at once; row 2 on a folder deletes it in the background, hence the
		// wait.
		longPress(search, "z.txt", 4);
		assertFalse(new File(root, "z.txt").exists());
		assertEquals("2 results", search.resultText.getText().toString());
		longPress(search, "zz", 2);
		waitUntil("the folder delete", () -> search.searchResults.size() == 1);
		assertFalse(new File(root, "zz").exists());
		assertEquals(1, results(search).getAdapter().getCount());
		assertEquals("1 results", search.resultText.getText().toString());
	}

	@Test
	public void searchLongPressPropertiesShowAFoldersSizeAndCounts() throws Exception {
		// 70 + 90 + 110 bytes from start()'s rule give 270B, and the folders are g and g/i.
		start("e/f.bin", "e/g/h.txt", "e/g/i/j.txt");
		FileSearchActivity search = openSearch();
		type(search, "e");
		longPress(search, "e", 3);
		AlertDialog properties = ShadowAlertDialog.getLatestAlertDialog();
		TextView size = (TextView) properties.findViewById(R.id.file_size);
		waitUntil("the folder count", () -> size.getText().toString().equals("270B, 2 folders, 3 files"));
	}

	/** The shown view with the given id. */
	private static View shown(View view, int id) {
		// A hidden view ends the search of its whole subtree, so only a shown view is returned.
		if (!view.isShown())
			return null;
		if (view.getId() == id)
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = shown(((ViewGroup) view).getChildAt(i), id);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Storage analysis from its menu row, once its scan is shown; the volume has 16 KB, 4 KB free. */
	private SDCardAnalysis_Activity openAnalysis() throws Exception {
		// Test entries hold 3072 + 2048 + 1024 + 512 + 0 bytes. registerStats gives 4 blocks with
		// 1 free, read here as a 16 KB volume with 4 KB free and 12 KB used.
		start();
		file("big/x.jpg", 3072);
		file("big/sub/y.mp3", 2048);
		file("mid/z.mp4", 1024);
		file("small.txt", 512);
		file("a.bin", 0);
		new File(root, "empty").mkdir();
		ShadowStatFs.registerStats(root, 4, 1, 1);
		Driver.openMenuEntry(home, 213);
		SDCardAnalysis_Activity analysis = (SDCardAnalysis_Activity) Driver.follow(home, "analysis");
		scanned(analysis);
		return analysis;
	}

	/** Waits until the scan is shown and its dialog has gone (10 ms after). */
	private static void scanned(SDCardAnalysis_Activity analysis) throws InterruptedException {
		waitUntil("the storage scan", () -> {
			// Each poll advances the clock by 10 ms, so the delayed dialog dismissal gets to run.
			Driver.idleFor(10);
			return analysis.scanComplete && !analysis.progressDialog.isShowing();
		});
	}

	/** A row of the analysis list as shown: name, size, share of the used space, files/folders. */
	private static String row(SDCardAnalysis_Activity analysis, int i) {
		// getView with no parent builds the row as the list would show it.
		View row = analysis.listAdapter.getView(i, null, null);
		return text(row, R.id.lab_filename) + " " + text(row, R.id.lab_size) + " " + text(row, R.id.progressMessage)
				+ " " + text(row, R.id.lab_message);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void analysisShowsTheVolumeTopLevelEntriesBySizeWithShareAndCountsAndTypeBars() throws Exception {
		SDCardAnalysis_Activity analysis = openAnalysis();
		View bottom = analysis.findViewById(R.id.bottom_view);
		// Shares are taken against used space: big is 5 KB of 12 KB, which gives 41.67%, and "2/1"
		// means 2 files and 1 folder.
		assertEquals("Total: 16KB", text(bottom, R.id.txt_allsize));
		assertEquals("Used: 12KB", text(bottom, R.id.txt_usedsize));
		assertEquals("Free: 4KB", text(bottom, R.id.txt_freesize));
		assertEquals("big 5KB 41.67% 2/1", row(analysis, 0));
		assertEquals("mid 1KB 8.33% 1/0", row(analysis, 1));
		assertEquals("small.txt 512B 4.17% 1/0", row(analysis, 2));
		// Other is what remains of the 12 KB used: 12 - (3 + 2 + 1 + 0.5) = 5.5 KB.
		String[] types = {"Images:3KB", "Music:2KB", "Videos:1KB", "Documents:512B", "Other:5.5KB"};
		for (int i = 0; i < 5; i++)
			assertEquals(types[i], text(analysis.gridAdapter.getView(i, null, null), R.id.grid_name));
		analysis.getWindow().getDecorView().dispatchWindowFocusChanged(true); // the dialog has gone
		int width = analysis.findViewById(R.id.probar_layout).getWidth();
		assertTrue(width > 0);
		// Bars are scaled to the 16 KB volume: pictures 3/16, other 5.5/16 = 11/32 of the width.
		assertEquals(width * 3 / 16, analysis.findViewById(R.id.p_probar).getLayoutParams().width);
		assertEquals(width * 11 / 32, analysis.findViewById(R.id.o_probar).getLayoutParams().width);
		Driver.save(analysis, "analysis-bars");
	}

	@Test
	public void analysisTapAFolderDrillsDownAndBackClimbs() throws Exception {
		SDCardAnalysis_Activity analysis = openAnalysis();
		ListView list = (ListView) analysis.findViewById(R.id.listview);
		// Row 0 is big. Inside it, x.jpg's 3 KB is still measured against the 12 KB used, which
		// gives 25%.
		list.performItemClick(null, 0, 0);
		scanned(analysis);
		assertEquals(new File(root, "big").getPath(), analysis.currentDir);
		assertEquals("x.jpg 3KB 25% 1/0", row(analysis, 0));
		assertEquals("sub 2KB 16.67% 1/0", row(analysis, 1));
		assertEquals(2, list.getAdapter().getCount());
		analysis.onBackPressed();
		assertEquals("big 5KB 41.67% 2/1", row(analysis, 0));
		int empty = indexOf(analysis, "empty");
		assertEquals("empty 0B 0% 0/0", row(analysis, empty));
		// The empty folder has nothing to scan, so its list is empty at once.
		list.performItemClick(null, empty, 0);
		assertEquals(0, list.getAdapter().getCount()); // nothing to scan
		analysis.onBackPressed();
		assertEquals("big 5KB 41.67% 2/1", row(analysis, 0));
		// Back at the top level finishes the activity.
		analysis.onBackPressed();
		assertTrue(analysis.isFinishing());
	}

	@Test
	public void analysisLongPressSelectsThenDeleteOrDeleteAndRefresh() throws Exception {
		SDCardAnalysis_Activity analysis = openAnalysis();
		ListView list = (ListView) analysis.findViewById(R.id.listview);
		// The long press selects small.txt (row 2) and the tap adds mid (row 1); item 312 deletes
		// both.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0)); // small.txt
		list.performItemClick(null, 1, 0); // mid
		menu(analysis, 312);
		waitUntil("the delete", () -> !analysis.selectionMode);
		assertFalse(new File(root, "small.txt").exists());
		assertFalse(new File(root, "mid").exists());
		assertEquals("big a.bin", names(analysis));
		// Item 313 deletes big and then rescans; with x.jpg gone, Images drops to 0B.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0)); // big
		menu(analysis, 313);
		waitUntil("the delete", () -> !analysis.selectionMode);
		scanned(analysis);
		assertEquals("a.bin", names(analysis));
		assertEquals("Images:0B", text(analysis.gridAdapter.getView(0, null, null), R.id.grid_name));
	}

	@Test
	public void analysisSortOrdersAndRefresh() throws Exception {
		SDCardAnalysis_Activity analysis = openAnalysis();
		// Each sort item is checked in turn against the order of the test's four entries.
		int[] orders = {401, 402, 403, 404, 405, 406};
		String[] expected = {"a.bin big mid small.txt", "small.txt mid big a.bin", "big mid a.bin small.txt",
				"small.txt a.bin mid big", "a.bin small.txt mid big", "big mid small.txt a.bin"};
		for (int i = 0; i < orders.length; i++) {
			menu(analysis, orders[i]);
			assertEquals(expected[i], names(analysis));
		}
		// 8192 bytes against the unchanged 12 KB used gives 66.67%.
		file("new.bin", 8192);
		menu(analysis, 306);
		scanned(analysis);
		assertEquals("new.bin 8KB 66.67% 1/0", row(analysis, 0));
	}

	private static int indexOf(SDCardAnalysis_Activity analysis, String name) {
		// Matched by refreshName; throws when the entry is missing.
		for (int i = 0; i < analysis.fileList.size(); i++)
			if (analysis.fileList.get(i).refreshName().equals(name))
				return i;
		throw new AssertionError("no row " + name);
	}

	private static String names(SDCardAnalysis_Activity analysis) {
		StringBuilder names = new StringBuilder();
		for (AnalysisItem item : analysis.fileList)
			if (item.refreshName().matches("a.bin|big|mid|small.txt")) // the test's own entries
				names.append(names.length() == 0 ? "" : " ").append(item.name);
		return names.toString();
	}

	/** Picks an action bar item of the analysis screen by its id. */
	private static void menu(SDCardAnalysis_Activity analysis, int id) {
		// The activity fills a fresh MenuBuilder, and the item with that id is passed back to it
		// as if picked from the action bar.
		MenuBuilder bar = new MenuBuilder(analysis);
		analysis.onCreateOptionsMenu(bar);
		assertNotNull("no action bar item " + id, bar.findItem(id));
		analysis.onOptionsItemSelected(bar.findItem(id));
		idle();
	}

	/** Installs an app whose caches (internal, on the storage) the package manager reports. */
	private void app(String packageName, String label, long cache, long externalCache) {
		// A package marked installed, with a label; its cache sizes are registered as PackageStats
		// with the package manager shadow.
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
		PackageStats stats = new PackageStats(packageName);
		stats.cacheSize = cache;
		stats.externalCacheSize = externalCache;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(info, stats);
	}

	private CacheCleanActivity openCacheClean() throws Exception {
		Driver.openMenuEntry(home, 210);
		return (CacheCleanActivity) Driver.follow(home, "cacheclean");
	}

	/** The texts a custom view draws. */
	private static String drawn(View view) {
		// Draws the view on a 200 x 200 bitmap and joins, in order, every text drawn on the canvas
		// with '|'.
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++)
			texts.append(texts.length() == 0 ? "" : "|").append(shadowOf(canvas).getDrawnTextEvent(i).text);
		return texts.toString();
	}

	@Test
	public void cacheCleanShowsBothGaugesAndTheCleanedSoFarRecord() throws Exception {
		start();
		// Phone: 4 blocks with 1 free is 75% used; storage: 3 of 4 free is 25%. Sizes read in
		// decimal kB: 12288 bytes used out of 16384 shows as 12.29 kB/16.38 kB.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 4, 1, 1);
		ShadowStatFs.registerStats(root, 4, 3, 3);
		CacheCleanActivity clean = openCacheClean();
		assertEquals("Last cleaned: 0 B Total cleaned: 0 B", clean.recordText.getText().toString());
		waitUntil("the gauges", () -> drawn(clean.phoneProgress).startsWith("75|") && drawn(clean.sdProgress).startsWith("25|"));
		assertEquals("75| %|12.29 kB/16.38 kB|Phone", drawn(clean.phoneProgress));
		assertEquals("25| %|4.10 kB/16.38 kB|SD card", drawn(clean.sdProgress));
	}

	/** Three apps, two with cache (one partly on the storage), then the scan. */
	private CacheCleanActivity scanCaches() throws Exception {
		start();
		// Small holds 1000 bytes, Big 3000 + 2000 = 5000, and None nothing, so 6000 bytes, or 6.00
		// kB, in all. c.bin is the 2000 bytes of Big's cache on the storage.
		app("com.ex.small", "Small", 1000, 0);
		app("com.ex.big", "Big", 3000, 2000);
		app("com.ex.none", "None", 0, 0);
		file("Android/data/com.ex.big/cache/c.bin", 2000);
		CacheCleanActivity clean = openCacheClean();
		assertTrue(clean.findViewById(R.id.btn_scan).performClick());
		// The clean button becomes clickable when the scan ends.
		waitUntil("the scan", () -> clean.cleanButton.isClickable());
		return clean;
	}

	@Test
	public void cacheScanListsTheAppsWithCacheLargestFirstAndTheTotalAndTapOpensAnAppsDetails() throws Exception {
		CacheCleanActivity clean = scanCaches();
		assertEquals("2 apps hold 6.00 kB of cache", clean.scanText.getText().toString());
		assertEquals("6.00 |kB", drawn(clean.topView));
		ListView apps = clean.appListView;
		// None has no cache and is not listed; Big comes first as the largest.
		assertEquals(2, apps.getAdapter().getCount());
		View big = apps.getAdapter().getView(0, null, apps), small = apps.getAdapter().getView(1, null, apps);
		assertEquals("Big 5.00 kB", text(big, R.id.app_name) + " " + text(big, R.id.app_cache));
		assertEquals("Small 1.00 kB", text(small, R.id.app_name) + " " + text(small, R.id.app_cache));
		// Tapping an app opens its system details page, named by a package URI.
		apps.performItemClick(small, 1, 0);
		Intent details = shadowOf(clean).getNextStartedActivity();
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
		assertEquals(Uri.fromParts("package", "com.ex.small", null), details.getData());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cacheCleanAsksClearsWhatItMayShowsTheAmountAndTheRecordGrowsThenShareAndDone() throws Exception {
		CacheCleanActivity clean = scanCaches();
		// Waits out the slide of the scan pane before the screen is saved.
		Driver.idleFor(600); // the scan pane's slide
		Driver.save(clean, "cacheclean-scanned");
		assertTrue(clean.cleanButton.performClick());
		Dialog ask = clean.cleanDialog;
		assertEquals("Clean all cache(6.00 kB)", text(ask.getWindow().getDecorView(), R.id.txt_clean_allcache));
		// Cancel only closes the dialog; the clean then runs after a second press and OK.
		assertTrue(ask.findViewById(R.id.btn_cleancache_cancel).performClick());
		assertFalse(ask.isShowing());
		assertTrue(clean.cleanButton.performClick());
		assertTrue(clean.cleanDialog.findViewById(R.id.btn_cleancache_ok).performClick());
		waitUntil("the clean", () -> clean.findViewById(R.id.CleanOverLayout).isShown());
		assertFalse(new File(root, "Android/data/com.ex.big/cache/c.bin").exists()); // only that much may go
		// The 2.00 kB cleaned equals the 2000 bytes of c.bin on the storage.
		assertEquals("Cleaned 2.00 kB of cache", clean.overRecordText.getText().toString());
		assertTrue(clean.findViewById(R.id.btn_share).performClick());
		Intent share = shadowOf(clean).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text ends with this program's details?id= address.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + clean.getPackageName()));
		assertTrue(clean.findViewById(R.id.btn_cleanover).performClick());
		assertTrue(clean.isFinishing());
		// Reopening the screen shows the record kept from the clean before.
		CacheCleanActivity again = openCacheClean();
		assertEquals("Last cleaned: 2.00 kB Total cleaned: 2.00 kB", again.recordText.getText().toString());
	}
}

/*
 * Robolectric tests that launch the program as a user would and drive its picture albums, image
 * viewer, media and document lists, app manager and text viewer through taps, menu items and
 * dialogs. MediaProvider stands in for the device's media store under the "media" authority. Each
 * test registers it and files rows through media() before start(), so the rows are there when the
 * program queries them. The Wallpaper shadow records the bitmap the viewer sets. start() empties
 * the static ScanManager lists before each launch, and the helpers build touch events, pick action
 * bar items and confirm dialogs, with Driver's waitUntil polling for results that arrive in the
 * background.
 */
package com.telletor.filemaster;

import static com.telletor.filemaster.Driver.dialog;
import static com.telletor.filemaster.Driver.idle;
import static com.telletor.filemaster.Driver.idleFor;
import static com.telletor.filemaster.Driver.waitUntil;
import static com.telletor.filemaster.Driver.withText;
import static com.telletor.filemaster.Driver.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.telletor.common.AppInfo;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Jobs of the albums, the image viewer, the video/music/document lists, the app manager and the
 * text viewer, run from the program's start as a user runs them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaJobsTest {
	/** The device's media store: the rows of each table, as its media scanner filed them. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Keyed by the URI path, so the images, video and audio tables of the external volume are
		 * kept apart; each list holds its rows in insertion order.
		 */
		final Map<String, List<ContentValues>> tables = new HashMap<>();
		/** While set, queries give no cursor, as when the storage is unavailable. */
		static boolean unavailable;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The first insert into a path creates that table's list.
			List<ContentValues> rows = tables.computeIfAbsent(uri.getPath(), k -> new ArrayList<>());
			// _id is the row's 1-based position at insert time: the third picture filed into the
			// images table gets 3, and the returned URI ends in that same number.
			values.put("_id", rows.size() + 1);
			rows.add(values);
			return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A null cursor stands for storage that cannot be read, so callers in the program have
			// to cope with getting no cursor at all.
			if (unavailable)
				return null;
			// A table never inserted into yields a cursor with no columns and no rows rather than
			// null.
			List<ContentValues> rows = tables.getOrDefault(uri.getPath(), new ArrayList<>());
			// The columns are the union of every row's keys in first-seen order, because rows may
			// carry different keys: a video row has "duration" while picture rows have only _data
			// and _id.
			List<String> columns = new ArrayList<>();
			for (ContentValues row : rows)
				for (String key : row.keySet())
					if (!columns.contains(key))
						columns.add(key);
			MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
			for (ContentValues row : rows) {
				// A row that lacks one of the union's columns gets null in that cell, since
				// ContentValues.get returns null for an absent key.
				Object[] values = new Object[columns.size()];
				for (int i = 0; i < values.length; i++)
					values[i] = row.get(columns.get(i));
				cursor.addRow(values);
			}
			return cursor;
		}

		/** Takes the rows of a path ("_data=?") out of every table, as the media store does. */
		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// The URI and selection are ignored: every table is searched for rows whose _data
			// equals args[0], and the count rises by one per table that lost any row, not per row
			// removed.
			int count = 0;
			for (List<ContentValues> rows : tables.values())
				count += rows.removeIf(row -> row.getAsString("_data").equals(args[0])) ? 1 : 0;
			return count;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * The device's wallpaper service. Robolectric's own shadow of it cannot load on this SDK (it
	 * names a class of a later one), so this one keeps the bitmap that is set.
	 */
	@Implements(WallpaperManager.class)
	public static class Wallpaper {
		/**
		 * Holds the last bitmap handed to setBitmap, so the viewer test can compare it with the
		 * picture on screen.
		 */
		static Bitmap bitmap;

		@Implementation
		protected int setBitmap(Bitmap set, Rect crop, boolean backup, int which) {
			bitmap = set;
			return 1;
		}
	}

	/**
	 * Set by start(); shown(), menu() and look() all read the fragments and views of this
	 * activity.
	 */
	private HomeActivity home;

	/**
	 * Starts the program from the launcher as a new process would: the scan lists it keeps in
	 * memory start empty.
	 */
	private void start() throws Exception {
		// These lists are static and outlive an activity, so without clearing them an earlier
		// test's scan, or this test's own earlier start(), would leave results behind.
		for (Collection<?> list : Arrays.asList(ScanManager.imageFolders, ScanManager.imageFiles, ScanManager.videoFiles,
				ScanManager.audioFiles, ScanManager.allFiles, ScanManager.documentFiles, ScanManager.apkFiles,
				ScanManager.apkBackups, ScanManager.installedApps))
			list.clear();
		home = Driver.home();
	}

	/** The storage root the program detects at its start (see SplashActivity.initStoragePaths). */
	private static File root() {
		// The first app-specific external files directory has the form
		// <root>/Android/data/<package>/files/...; cutting at "/Android/data/" leaves <root>. A
		// path without that segment makes indexOf return -1 and substring throw.
		String files = RuntimeEnvironment.getApplication().getExternalFilesDirs("/")[0].getPath();
		return new File(files.substring(0, files.indexOf("/Android/data/")));
	}

	private static File picture(File file, int color) throws Exception {
		file.getParentFile().mkdirs();
		// Every test picture is 40×30 and one flat colour; shownColor and the rotate checks of the
		// viewer test rely on that size.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so any pixel read back has exactly the colour erased in, even for a
			// file named .jpg.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Files a row for the file in a media store table, as the device's media scanner does. */
	private static void media(Uri table, File file, String... more) {
		ContentValues values = new ContentValues();
		values.put("_data", file.getAbsolutePath());
		// The extra arguments are key/value pairs: media(table, video, "duration", "125000") adds
		// one column; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < more.length; i += 2)
			values.put(more[i], more[i + 1]);
		// Goes through the resolver, so the row lands in whichever MediaProvider was registered
		// for the "media" authority by the current test.
		RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
	}

	private CommonFragment shown() {
		// The cast assumes the fragment in content_frame extends CommonFragment.
		return (CommonFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Picks an action bar item of the shown fragment by its id, as the user does. */
	private void menu(int id) {
		// A fresh menu filled by the fragment's prepareMenu holds exactly the items the fragment
		// offers now; findItem returns null for an id it did not add, and the assertTrue fails if
		// the activity does not handle the item.
		MenuBuilder bar = new MenuBuilder(home);
		shown().prepareMenu(bar);
		assertTrue(home.onOptionsItemSelected(bar.findItem(id)));
		idle();
	}

	private static void ok() {
		// Presses the positive button of the dialog Driver.dialog() returns, then idles so work
		// posted by the click runs before the next step.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Draws the screen (dropping the faded-out page still drawn over the new one). */
	private void look(String name) throws Exception {
		((ViewGroup) home.findViewById(R.id.content_frame)).clearDisappearingChildren();
		Driver.save(home, name);
	}

	private static void touch(View view, long down, long time, int action, float... xy) {
		// xy holds x, y pairs, one per finger: four floats make two pointers with ids 0 and 1.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = coords[i].size = 1;
		}
		// One event carries all pointers, so pointer-down, move and pointer-up events report every
		// finger's position together; it is recycled after dispatch, so the view must not keep it.
		MotionEvent event = MotionEvent.obtain(down, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0x1002, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void tap(View view, float x, float y) {
		// Down and up at the same point 30 ms apart read as a tap rather than a long press; idling
		// 100 ms afterwards lets the handlers the tap posts run.
		long t = SystemClock.uptimeMillis();
		touch(view, t, t, MotionEvent.ACTION_DOWN, x, y);
		touch(view, t, t + 30, MotionEvent.ACTION_UP, x, y);
		idleFor(100);
	}

	/** One finger down at x, y, moved by dx per step, then up. */
	private static void drag(View view, float x, float y, float dx, int steps) {
		// Moves are 10 ms apart. For drag(pager, 280, 200, -50, 5) the finger passes 230, 180,
		// 130, 80 and 30 and lifts at 30 after 60 ms, a 250-pixel swipe to the left.
		long t = SystemClock.uptimeMillis();
		touch(view, t, t, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= steps; i++)
			touch(view, t, t + i * 10, MotionEvent.ACTION_MOVE, x + i * dx, y);
		touch(view, t, t + steps * 10 + 10, MotionEvent.ACTION_UP, x + steps * dx, y);
	}

	@Test
	public void picturesShowAlbumsWithCountsAndCoversOpenRenameAndClearThem() throws Exception {
		// Registered before any media() call, so those inserts reach this provider.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		File camera = new File(root(), "DCIM/Camera"), shots = new File(root(), "Pictures/Shots");
		// Three red pictures in DCIM/Camera and one green one in Pictures/Shots should appear as
		// the albums "Camera (3)" and "Shots (1)".
		for (int i = 0; i < 3; i++)
			media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture(new File(camera, "c" + i + ".png"), 0xffff0000));
		media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture(new File(shots, "s.jpg"), 0xff00ff00));
		start();
		Driver.openMenuEntry(home, 217);
		LocalFileManagerFragment albums = (LocalFileManagerFragment) shown();
		// The albums fill in the background, so the test polls rather than asserting at once.
		waitUntil("two albums", () -> albums.albumPaths.size() == 2);
		assertEquals("[Camera (3), Shots (1)]", albumsShown(albums));
		ImageView cover = albums.topAlbumGrid.getChildAt(0).findViewById(R.id.imageItem);
		// The test does not fix the album order; note holds the album folder's path, so the
		// expected cover colour is worked out from which album came first.
		int coverColor = albums.albumPaths.get(0).note.equals(camera.getPath()) ? 0xffff0000 : 0xff00ff00;
		waitUntil("the cover", () -> cover.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(1, 1) == coverColor);
		look("media-albums");

		int cameraAt = albums.albumPaths.get(0).note.equals(camera.getPath()) ? 0 : 1;
		// Index and id are the album's position, found the same way as for the cover.
		albums.topAlbumGrid.performItemClick(null, cameraAt, cameraAt);
		idle();
		assertEquals(View.VISIBLE, albums.albumGrid.getVisibility());
		assertEquals(3, albums.albumGrid.getCount());
		// The inner grid lists the three Camera pictures, and fileList holds exactly the files now
		// in that folder.
		assertTrue(albums.fileList.containsAll(Arrays.asList(camera.listFiles())));
		look("media-album");
		home.onBackPressed();
		assertEquals(View.VISIBLE, albums.topAlbumGrid.getVisibility());

		// The long press opens the album's options; rename to "Trip" should move the three
		// pictures into DCIM/Trip and leave DCIM/Camera empty but present, since list() must not
		// return null.
		albums.topAlbumGrid.getOnItemLongClickListener().onItemLongClick(albums.topAlbumGrid, null, cameraAt, cameraAt);
		albums.albumLayout.findViewById(R.id.album_rename_Layout).performClick();
		((EditText) dialog().findViewById(R.id.name_txt)).setText("Trip");
		ok();
		File trip = new File(root(), "DCIM/Trip");
		waitUntil("the pictures moved", () -> trip.list() != null && trip.list().length == 3);
		assertEquals(0, camera.list().length);
		// Until the scanner files the moved pictures, a reload finds only Shots.
		waitUntil("the rescan", () -> albums.albumPaths.size() == 1);
		// The program hands the moved paths to the media scanner; filing a row for each stands in
		// for the device scanner, and action bar item 306 then reloads the albums.
		for (String moved : ShadowMediaScannerConnection.getSavedPaths())
			media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new File(moved));
		menu(306);
		waitUntil("the renamed album", () -> albums.albumPaths.size() == 2);
		assertEquals("[Shots (1), Trip (3)]", albumsShown(albums));

		// Clearing Shots deletes its only picture, so its album drops out and only Trip is left.
		int shotsAt = albums.albumPaths.get(0).note.equals(shots.getPath()) ? 0 : 1;
		albums.topAlbumGrid.getOnItemLongClickListener().onItemLongClick(albums.topAlbumGrid, null, shotsAt, shotsAt);
		albums.albumLayout.findViewById(R.id.album_clear_Layout).performClick();
		ok();
		waitUntil("the cleared album gone", () -> albums.albumPaths.size() == 1);
		assertEquals(0, shots.list().length);
		assertEquals("[Trip (3)]", albumsShown(albums));
	}

	@Test
	public void picturesAreFoundByARefreshWhenTheMediaStoreWasUnavailableAtFirst() throws Exception {
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture(new File(root(), "DCIM/Camera/c.png"), 0xffff0000));
		// Every query returns null while this is set, so the first load finds nothing.
		MediaProvider.unavailable = true;
		start();
		Driver.openMenuEntry(home, 217);
		LocalFileManagerFragment albums = (LocalFileManagerFragment) shown();
		idleFor(500);
		// Cleared before the reload, and also so later tests query normally.
		MediaProvider.unavailable = false;
		menu(306);
		waitUntil("the album", () -> albums.albumPaths.size() == 1);
	}

	private static String albumsShown(LocalFileManagerFragment albums) {
		// Each label comes from the adapter's getView with no view to reuse, so the text is what
		// the adapter binds for that position; sorting makes the result independent of album
		// order.
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < albums.topAlbumGrid.getCount(); i++)
			shown.add(((TextView) albums.topAlbumGrid.getAdapter().getView(i, null, albums.topAlbumGrid)
					.findViewById(R.id.lab_file)).getText().toString());
		shown.sort(null);
		return shown.toString();
	}

	/** The colour in the middle of the picture the viewer shows (0 while it is still loading). */
	private static int shownColor(ImageViewActivity viewer) {
		// The page is null before the pager has built it. A bitmap wider than 40 cannot be one of
		// the 40×30 test pictures, so it counts as still loading; for a real one the centre is
		// (20, 15).
		ZoomImageView page = viewer.currentPage();
		Bitmap bitmap = page == null ? null : page.bitmapHolder.getBitmap();
		return bitmap == null || bitmap.getWidth() > 40 ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	@Test
	@Config(shadows = Wallpaper.class)
	public void imageViewerSwipesZoomsPansRotatesSharesSetsWallpaperShowsDetailsAndDeletes() throws Exception {
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		File camera = new File(root(), "DCIM/Camera");
		// Red, green and blue for c0, c1 and c2.
		int[] colors = { 0xffff0000, 0xff00ff00, 0xff0000ff };
		for (int i = 0; i < 3; i++) {
			File shot = picture(new File(camera, "c" + i + ".png"), colors[i]);
			// Last-modified times one minute apart make c2 newest, so the album order is c2, c1,
			// c0.
			shot.setLastModified(1700000000000L + i * 60000L); // the album lists the newest first
			media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shot);
		}
		start();
		// opened once without a list of pictures (as another app may): the next opening still works
		Robolectric.buildActivity(ImageViewActivity.class, new Intent()).setup().destroy();
		Driver.openMenuEntry(home, 217);
		LocalFileManagerFragment albums = (LocalFileManagerFragment) shown();
		waitUntil("the album", () -> albums.albumPaths.size() == 1);
		albums.topAlbumGrid.performItemClick(null, 0, 0);
		idle();
		assertEquals(Arrays.asList(new File(camera, "c2.png"), new File(camera, "c1.png"), new File(camera, "c0.png")),
				albums.fileList);
		// Position 1 of the c2, c1, c0 order is the green c1, shown as "(2/3)" because the title
		// counts from 1.
		albums.albumGrid.performItemClick(null, 1, 1);
		idle();
		ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		waitUntil("the tapped picture", () -> shownColor(viewer) == 0xff00ff00);
		assertEquals("c1.png (2/3)", viewer.titleText.getText().toString().trim());
		Driver.save(viewer, "media-viewer");

		// A single tap shows the action bar, a second hides it; 400 ms lets each change finish
		// before the check.
		tap(viewer.pager, 100, 100);
		idleFor(400);
		assertTrue(viewer.getSupportActionBar().isShowing());
		tap(viewer.pager, 100, 100);
		idleFor(400);
		assertFalse(viewer.getSupportActionBar().isShowing());

		// The 250-pixel left swipe turns to the next picture: c0, the last of three, in red.
		drag(viewer.pager, 280, 200, -50, 5);
		idleFor(500);
		assertEquals("c0.png (3/3)", viewer.titleText.getText().toString().trim());
		waitUntil("the next picture", () -> shownColor(viewer) == 0xffff0000);

		ZoomImageView page = viewer.currentPage();
		// Two taps at the same spot make a double tap that zooms to maxScale.
		tap(viewer.pager, 160, 235);
		tap(viewer.pager, 160, 235);
		assertEquals(page.maxScale, page.getCurrentScale(), 0.01);
		// Index 2 of the matrix values is the x translation; an 18-pixel drag left while zoomed
		// must pan the picture left and leave the pager on position 2.
		float[] before = new float[9], after = new float[9];
		page.getDisplayMatrix().getValues(before);
		drag(viewer.pager, 160, 200, -6, 3);
		page.getDisplayMatrix().getValues(after);
		assertTrue("panned", after[2] < before[2]);
		assertEquals(2, viewer.position);
		// A second double tap returns to the fitted scale, which is the baseline for the pinch.
		tap(viewer.pager, 160, 235);
		tap(viewer.pager, 160, 235);
		idleFor(400);
		float fitted = page.getCurrentScale();
		assertEquals(page.minScale, fitted, 0.01);
		long t = SystemClock.uptimeMillis();
		touch(viewer.pager, t, t, MotionEvent.ACTION_DOWN, 60, 200);
		// The second finger's index 1 is shifted into the action bits so this is that finger going
		// down.
		touch(viewer.pager, t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 200, 260, 200);
		// At step i the fingers are at 60 − 2i² and 260 + 2i²; after six steps they are at −12 and
		// 332, so their gap grows from 200 to 344 pixels, well past the 1.2× scale checked below.
		for (int i = 1; i <= 6; i++)
			touch(viewer.pager, t, t + 10 + i * 20, MotionEvent.ACTION_MOVE, 60 - i * i * 2, 200, 260 + i * i * 2, 200);
		// The second finger lifts first, then the first, closing the gesture.
		touch(viewer.pager, t, t + 150, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 200, 320, 200);
		touch(viewer.pager, t, t + 160, MotionEvent.ACTION_UP, 0, 200);
		idleFor(400);
		assertTrue("pinched in", page.getCurrentScale() > fitted * 1.2);

		MenuBuilder bar = new MenuBuilder(viewer);
		// The menu is filled by the viewer itself, so item ids 600 to 605 are the viewer's own.
		viewer.onCreateOptionsMenu(bar);
		// Item 601 turns the 40×30 picture so it is 30 wide, and 602 turns it back to 40.
		viewer.onOptionsItemSelected(bar.findItem(601));
		assertEquals(30, page.bitmapHolder.getBitmap().getWidth());
		viewer.onOptionsItemSelected(bar.findItem(602));
		assertEquals(40, page.bitmapHolder.getBitmap().getWidth());

		viewer.onOptionsItemSelected(bar.findItem(600));
		// The started intent wraps the send intent in EXTRA_INTENT; that inner intent carries the
		// type and the file URI of c0.
		Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertEquals(Uri.fromFile(new File(camera, "c0.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// Item 604 asks first; after OK the shadow must hold the very bitmap on screen, and the
		// success toast shows.
		viewer.onOptionsItemSelected(bar.findItem(604));
		ok();
		assertEquals(page.bitmapHolder.getBitmap(), Wallpaper.bitmap);
		assertEquals(viewer.getString(R.string.setup_wallpaper_success), ShadowToast.getTextOfLatestToast());

		// Item 605 shows a details dialog with the current file's name and full path.
		viewer.onOptionsItemSelected(bar.findItem(605));
		assertEquals("c0.png", ((TextView) dialog().findViewById(R.id.file_name)).getText().toString());
		assertEquals(new File(camera, "c0.png").getPath(), ((TextView) dialog().findViewById(R.id.file_path)).getText().toString());
		ok();

		// Item 603 deletes after confirming; with c0 gone the viewer shows c1 as "(2/2)" in green.
		viewer.onOptionsItemSelected(bar.findItem(603));
		ok();
		assertFalse(new File(camera, "c0.png").exists());
		assertEquals("c1.png (2/2)", viewer.titleText.getText().toString().trim());
		waitUntil("the picture before it", () -> shownColor(viewer) == 0xff00ff00);
	}

	@Test
	public void videoMusicAndDocumentListsShowWhatTheScansFindAndKeepDocumentsAcrossStarts() throws Exception {
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		File video = write(new File(root(), "Movies/trip.mp4"), "video");
		File song = write(new File(root(), "Music/song.mp3"), "audio");
		File doc = write(new File(root(), "Documents/report.pdf"), "pdf");
		File apk = write(new File(root(), "Download/tool.apk"), "apk");
		// 125000 ms is 125 s, which the video list should show as "02:05".
		media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video, "duration", "125000");
		media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
		// A stub bitmap makes thumbnail lookups return a picture, so the video cell's image stays
		// visible.
		ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
		start();

		// Entries 218, 219 and 220 are checked by what they list: the video, the song and the PDF.
		Driver.openMenuEntry(home, 218);
		LocalFileManagerFragment videos = (LocalFileManagerFragment) shown();
		waitUntil("the video", () -> videos.fileList.contains(video));
		idle();
		View cell = videos.dirGrid.getChildAt(0);
		assertEquals("02:05", ((TextView) cell.findViewById(R.id.duration_txt)).getText().toString());
		assertEquals(View.VISIBLE, cell.findViewById(R.id.imageItem).getVisibility());
		look("media-videos");

		Driver.openMenuEntry(home, 219);
		LocalFileManagerFragment music = (LocalFileManagerFragment) shown();
		waitUntil("the song", () -> music.fileList.equals(Arrays.asList(song)));

		Driver.openMenuEntry(home, 220);
		LocalFileManagerFragment documents = (LocalFileManagerFragment) shown();
		waitUntil("the document", () -> documents.fileList.equals(Arrays.asList(doc)));
		look("media-documents");
		Driver.openMenuEntry(home, 219);

		// Found later, but the next start shows the lists kept from this one, without a scan.
		write(new File(root(), "Documents/later.txt"), "later");
		start();
		assertEquals(Arrays.asList(doc), ScanManager.documentFiles);
		assertEquals(Arrays.asList(apk), ScanManager.apkFiles);
		Driver.openMenuEntry(home, 220);
		LocalFileManagerFragment kept = (LocalFileManagerFragment) shown();
		idleFor(500);
		assertEquals(Arrays.asList(doc), kept.fileList);
	}

	/** Installs an app whose APK is a file of the given size, as the device's package manager has it. */
	private static void install(String pkg, String label, int size, long updated, boolean launcher, boolean system) throws Exception {
		// The APK is a file of size zero bytes so a backup's length shows which app it came from;
		// versionName "1." + size gives backup names such as Alpha_1.200_Backup.apk.
		File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), pkg + ".apk");
		Files.write(apk.toPath(), new byte[size]);
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = "1." + size;
		info.lastUpdateTime = updated;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.installPackage(info);
		// Only apps with a MAIN/LAUNCHER activity can be started; beta has none, and the test
		// expects a market details link for it.
		if (launcher) {
			ComponentName main = new ComponentName(pkg, pkg + ".Main");
			pm.addActivityIfNotPresent(main);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			pm.addIntentFilterForActivity(main, filter);
		}
	}

	/** The example apps in the order listed (the program itself is listed too). */
	private static String examples(List<?> apps) {
		StringBuilder names = new StringBuilder();
		// Keeps only the example packages, so the program's own entry and any other installed
		// package do not change the string; the trailing space is trimmed away.
		for (Object app : apps)
			if (((AppInfo) app).packageName.startsWith("com.example."))
				names.append(((AppInfo) app).appName).append(' ');
		return names.toString().trim();
	}

	private static int indexOf(List<?> apps, String name) {
		for (int i = 0; i < apps.size(); i++)
			if (((AppInfo) apps.get(i)).appName.equals(name))
				return i;
		// Fails the test instead of returning -1 so a missing app is reported by name.
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void appManagerListsLaunchesSortsUninstallsBacksUpAndFollowsTheTabSetting() throws Exception {
		// Sizes and update times make each of the six orders a different one.
		install("com.example.alpha", "Alpha", 200, 1000, true, false);
		install("com.example.beta", "beta", 100, 3000, false, false);
		install("com.example.gamma", "Gamma", 300, 2000, true, false);
		install("com.example.system", "System", 50, 500, true, true);
		// A stray APK for the APK tab to find.
		File apk = write(new File(root(), "Download/tool.apk"), "apk");
		start();
		Driver.openMenuEntry(home, 216);
		AppManagerPagerFragment manager = (AppManagerPagerFragment) shown();
		assertEquals(Arrays.asList("Apps", "APK", "Backup"), Arrays.asList(manager.titles));
		AppFragment apps = (AppFragment) manager.pagerAdapter.fragments.get(0);
		// The system app is not listed, so three example apps is the complete list; they start
		// newest update first: beta at 3000, Gamma at 2000, Alpha at 1000.
		waitUntil("the apps", () -> examples(apps.appInfos).split(" ").length == 3);
		idle();
		assertEquals("beta Gamma Alpha", examples(apps.appInfos));
		assertEquals(apps.appInfos.size(), ((ListView) apps.getView().findViewById(R.id.app_listview)).getCount());
		look("media-apps");

		menu(302);
		// Dialog view 502 switches to the grid, which the checks below confirm by visibility.
		ShadowDialog.getLatestDialog().findViewById(502).performClick();
		idleFor(300);
		assertEquals(View.VISIBLE, apps.gridView.getVisibility());
		assertEquals(View.GONE, apps.getView().findViewById(R.id.app_listview).getVisibility());

		// Indexed by code − 401. Names sort ignoring case (401 up, 402 down); sizes 100, 200, 300
		// give beta, Alpha, Gamma (405) and the reverse (406); update times 1000, 2000, 3000 give
		// Alpha, Gamma, beta (407) and the reverse (408). Codes 403 and 404 are clicked but not
		// checked.
		String[] orders = { "Alpha beta Gamma", "Gamma beta Alpha", null, null, "beta Alpha Gamma", "Gamma Alpha beta",
				"Alpha Gamma beta", "beta Gamma Alpha" };
		for (int code = 401; code <= 408; code++) {
			menu(303);
			ShadowDialog.getLatestDialog().findViewById(code).performClick();
			if (orders[code - 401] != null)
				assertEquals("sort " + code, orders[code - 401], examples(apps.appInfos));
		}

		int gamma = indexOf(apps.appInfos, "Gamma");
		apps.gridView.performItemClick(null, gamma, gamma);
		// Tapping an app opens a dialog titled with its name; OK starts its launcher activity.
		assertTrue(shadowOf(dialog()).getTitle().toString().contains("Gamma"));
		ok();
		assertEquals(new ComponentName("com.example.gamma", "com.example.gamma.Main"),
				shadowOf(home).getNextStartedActivity().getComponent());
		int beta = indexOf(apps.appInfos, "beta");
		// beta has no launcher activity, so OK opens its market details page instead.
		apps.gridView.performItemClick(null, beta, beta);
		ok();
		assertEquals(Uri.parse("market://details?id=com.example.beta"), shadowOf(home).getNextStartedActivity().getData());

		int alpha = indexOf(apps.appInfos, "Alpha");
		// a second long press on the one app selected unselects it and ends selection mode
		apps.gridView.getOnItemLongClickListener().onItemLongClick(apps.gridView, null, alpha, alpha);
		apps.gridView.getOnItemLongClickListener().onItemLongClick(apps.gridView, null, alpha, alpha);
		assertFalse(apps.selectionMode);
		assertEquals(View.GONE, apps.bottomLayout.getVisibility());
		// A long press starts selection with Alpha; the tap then adds beta, and the bottom bar
		// appears.
		apps.gridView.getOnItemLongClickListener().onItemLongClick(apps.gridView, null, alpha, alpha);
		apps.gridView.performItemClick(null, beta, beta);
		assertEquals(View.VISIBLE, apps.bottomLayout.getVisibility());
		apps.getView().findViewById(R.id.uninstallLayout).performClick();
		List<String> deletes = new ArrayList<>();
		// Draining the started intents collects one ACTION_DELETE per selected app; sorting
		// removes any dependence on their order.
		for (Intent delete; (delete = shadowOf(home).getNextStartedActivity()) != null; )
			deletes.add(delete.getAction() + " " + delete.getData());
		deletes.sort(null);
		assertEquals(Arrays.asList(Intent.ACTION_DELETE + " package:com.example.alpha",
				Intent.ACTION_DELETE + " package:com.example.beta"), deletes);
		apps.getView().findViewById(R.id.backupLayout).performClick();
		// The backup ends selection mode when it is done, so that is what the test waits for.
		waitUntil("the backup", () -> !apps.selectionMode);
		File backups = new File(Driver.storageRoot(), "backups/apps");
		// The lengths 200 and 100 match the sizes given to install, so each file is a copy of that
		// app's APK.
		assertEquals(200, new File(backups, "Alpha_1.200_Backup.apk").length());
		assertEquals(100, new File(backups, "beta_1.100_Backup.apk").length());
		withText(manager.getView(), "BACKUP").performClick();
		idle();
		assertEquals(2, ((LocalFileManagerFragment) manager.pagerAdapter.fragments.get(2)).fileList.size());
		withText(manager.getView(), "APK").performClick();
		LocalFileManagerFragment apks = (LocalFileManagerFragment) manager.pagerAdapter.fragments.get(1);
		// This is the file written to Download before start, found by the file scan rather than by
		// the media store.
		waitUntil("the file scan's APK", () -> apks.fileList.equals(Arrays.asList(apk)));

		withText(manager.getView(), "APPS").performClick();
		// Installed after the list was loaded, so only the reload through item 306 can show Delta.
		install("com.example.delta", "Delta", 10, 4000, true, false);
		menu(306);
		waitUntil("the new app", () -> examples(apps.appInfos).contains("Delta"));

		// commit() writes at once, so the restarted program reads the setting; with it off the APK
		// tab is gone.
		PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("KEY_SHOW_APK", false).commit();
		start();
		Driver.openMenuEntry(home, 216);
		assertEquals(Arrays.asList("APPS", "BACKUP"), Arrays.asList(
				((AppManagerPagerFragment) shown()).pagerAdapter.getPageTitle(0),
				((AppManagerPagerFragment) shown()).pagerAdapter.getPageTitle(1)));
		assertEquals(2, ((AppManagerPagerFragment) shown()).pagerAdapter.getCount());
	}

	/** Opens the file from the document list and waits until its pages are laid out. */
	private TxtActivity openText(LocalFileManagerFragment documents, File file) throws Exception {
		// The list row is the file's index in fileList; the text viewer is built from the intent
		// the click started.
		int row = documents.fileList.indexOf(file);
		documents.dirListView.performItemClick(null, row, row);
		idle();
		TxtActivity text = Robolectric.buildActivity(TxtActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// Pages are laid out in the background; both finished and not loading must hold before
		// page text is read.
		waitUntil("the pages", () -> text.pageView != null && text.pageView.isFinished() && !text.loadingPages);
		idle();
		return text;
	}

	@Test
	public void textViewerPagesSeeksSetsBrightnessAndFontSizeAndSavesAnEditedPage() throws Exception {
		StringBuilder lines = new StringBuilder();
		// Eighty numbered lines with a non-ASCII word test that paging and saving keep the
		// encoding.
		for (int i = 1; i <= 80; i++) {
			lines.append("Ligne ").append(i).append(" café");
			// line 40 is wider than the screen
			for (int word = 1; i == 40 && word <= 30; word++)
				lines.append(" mot").append(word);
			lines.append('\n');
		}
		File story = write(new File(root(), "Documents/story.txt"), lines.toString());
		start();
		Driver.openMenuEntry(home, 220);
		LocalFileManagerFragment documents = (LocalFileManagerFragment) shown();
		waitUntil("the document", () -> documents.fileList.contains(story));
		TxtActivity text = openText(documents, story);
		assertTrue(text.pageView.getPageText(0).startsWith("Ligne 1 café\nLigne 2 café"));
		assertEquals("1/" + text.pageCount, text.pageNumText.getText().toString());
		Driver.save(text, "media-text");

		drag(text.pager, 280, 200, -50, 5);
		idleFor(300);
		// currentPage counts from 0 while the indicator counts from 1.
		assertEquals(1, text.currentPage);
		assertEquals("2/" + text.pageCount, text.pageNumText.getText().toString());

		assertEquals(View.GONE, text.controlLayout.getVisibility());
		tap(text.pager, 160, 200);
		assertEquals(View.VISIBLE, text.controlLayout.getVisibility());
		SeekBar seek = text.readProgressBar;
		long t = SystemClock.uptimeMillis();
		// The thumb is dragged from 20% to 60% of the bar; progressText is read before the finger
		// lifts, while it shows the page being sought.
		touch(seek, t, t, MotionEvent.ACTION_DOWN, seek.getWidth() * 0.2f, seek.getHeight() / 2f);
		touch(seek, t, t + 50, MotionEvent.ACTION_MOVE, seek.getWidth() * 0.6f, seek.getHeight() / 2f);
		String tip = text.progressText.getText().toString();
		touch(seek, t, t + 100, MotionEvent.ACTION_UP, seek.getWidth() * 0.6f, seek.getHeight() / 2f);
		idle();
		// Above 2 proves the seek moved past the page reached by the swipe; after the lift the
		// pager sits on that 1-based page number minus 1.
		assertTrue(Integer.parseInt(tip) > 2);
		assertEquals(Integer.parseInt(tip) - 1, text.pager.getCurrentItem());
		assertEquals(tip + "/" + text.pageCount, text.pageNumText.getText().toString());

		text.findViewById(R.id.btn_brightness_high).performClick();
		// Brightness goes to 0.6, and two lows bring it to 0.4, so each low step is 0.1.
		assertEquals(0.6f, text.getWindow().getAttributes().screenBrightness, 0.001);
		text.findViewById(R.id.btn_brightness_low).performClick();
		text.findViewById(R.id.btn_brightness_low).performClick();
		assertEquals(0.4f, text.getWindow().getAttributes().screenBrightness, 0.001);

		// A bigger font fits fewer lines on the first page and sends the pager back to page 0.
		int linesBefore = text.pageView.getPageText(0).split("\n").length;
		text.findViewById(R.id.btn_fontsize_big).performClick();
		waitUntil("the new pages", () -> text.pageView.isFinished() && !text.loadingPages);
		idle();
		assertTrue(text.pageView.getPageText(0).split("\n").length < linesBefore);
		assertEquals(0, text.pager.getCurrentItem());

		// The editor opens on the pager's current page, here the second, holding exactly that
		// page's text.
		text.pager.setCurrentItem(1);
		text.findViewById(R.id.btn_txtedit).performClick();
		EditText edit = (EditText) text.findViewById(R.id.lab_edit);
		String page = edit.getText().toString();
		assertEquals(text.pageView.getPageText(1), page);
		edit.setText("Édité: " + page);
		text.findViewById(R.id.btn_txtedit_save).performClick();
		assertEquals(View.GONE, edit.getVisibility());
		assertTrue(text.pageView.getPageText(1).startsWith("Édité: "));
		// The first Back only hides the controls; the second saves the change to the file, after
		// which contentChanged is false.
		text.onBackPressed();
		assertEquals(View.GONE, text.controlLayout.getVisibility());
		text.onBackPressed();
		waitUntil("the saved file", () -> !text.contentChanged);
		String saved = new String(Files.readAllBytes(story.toPath()), "UTF-8");
		// the rest of the file as it was: wrapped lines whole, the same line breaks
		assertEquals(lines.toString().replace(page, "Édité: " + page), saved);
		// Saving into a directory that does not exist must return false rather than throw.
		assertFalse(text.pageView.saveToFile(new File(root(), "no/such/dir/story.txt").getPath()));
	}

	@Test
	public void textViewerReadsUtf8GbkAndUtf16Files() throws Exception {
		File dir = new File(root(), "Documents");
		dir.mkdirs();
		String text = "第一行 première\n第二行 zweite\n";
		// The UTF-16LE file gets an explicit byte-order mark and the UTF-16BE one none; the GBK
		// file gets a text of Chinese only.
		String[][] files = { { "utf8.txt", "UTF-8", "" }, { "gbk.txt", "GBK", "" }, { "le.txt", "UTF-16LE", "\uFEFF" },
				{ "be.txt", "UTF-16BE", "" } };
		for (String[] file : files)
			Files.write(new File(dir, file[0]).toPath(),
					(file[2] + (file[1].equals("GBK") ? "第一行 中文\n第二行 测试\n" : text)).getBytes(file[1]));
		start();
		Driver.openMenuEntry(home, 220);
		LocalFileManagerFragment documents = (LocalFileManagerFragment) shown();
		waitUntil("the documents", () -> documents.fileList.size() == 4);
		for (String[] file : files) {
			TxtActivity viewer = openText(documents, new File(dir, file[0]));
			// Any byte-order mark the viewer keeps is removed before comparing, and the file name
			// is the failure message.
			assertEquals(file[0], file[1].equals("GBK") ? "第一行 中文\n第二行 测试" : "第一行 première\n第二行 zweite",
					viewer.pageView.getPageText(0).replace("\uFEFF", ""));
			viewer.onBackPressed();
		}
		// a listed file deleted since: the viewer opens empty, its buttons do no harm and Back leaves it
		File gone = new File(dir, "utf8.txt");
		assertTrue(gone.delete());
		// The row still lists the deleted file, so the click opens a viewer on a missing file.
		documents.dirListView.performItemClick(null, documents.fileList.indexOf(gone), 0);
		idle();
		TxtActivity empty = Robolectric.buildActivity(TxtActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		empty.findViewById(R.id.btn_txtedit).performClick();
		empty.findViewById(R.id.btn_fontsize_big).performClick();
		// Gives the font change time to relayout before Back, which must finish the viewer.
		idleFor(600);
		empty.onBackPressed();
		assertTrue(empty.isFinishing());
	}
}

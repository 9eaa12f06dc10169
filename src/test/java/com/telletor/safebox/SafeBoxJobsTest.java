/*
 * Drives the safe box screens under Robolectric the way a user would, starting every test from the
 * Home screen and walking through the lock, category, settings and file list screens. Each test
 * calls start first, which builds Home and, when asked, seeds the database with lock values. Later
 * steps chain through next: it reads the intent the current screen last started, then builds and
 * sets up the activity that intent names. Gestures are synthetic touch events sent by draw and
 * touch. Results are checked against the database, the box folder under storage and the visible
 * views.
 */
package com.telletor.safebox;

import static com.telletor.filemaster.Driver.idle;
import static com.telletor.filemaster.Driver.idleFor;
import static com.telletor.filemaster.Driver.waitUntil;
import static com.telletor.filemaster.Driver.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.telletor.common.BoxFile;
import com.telletor.common.FileTransfer;
import com.telletor.common.FileUtils;
import com.telletor.common.FilesAppDatabase;
import com.telletor.common.ScanManager;
import com.telletor.customview.LockPatternView;
import com.telletor.filemaster.ChooseFilesActivity;
import com.telletor.filemaster.Driver;
import com.telletor.filemaster.HomeActivity;
import com.telletor.filemaster.TxtActivity;
import com.telletor.filemaster.ZoomImageView;
import com.telletor.iFileApp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** The safe box's jobs, each started from Home's left menu row 208 as a user does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SafeBoxJobsTest {
	/**
	 * Set by start and read by enter, so start must run first in every test; JUnit makes a new
	 * instance per test, so this is null until then.
	 */
	private HomeActivity home;

	/**
	 * Starts the program and taps the safe box row; returns the screen that shows. When setUp,
	 * the box was set up before: pattern 0-4-8, digit password 048, question and answer.
	 */
	private SafeBoxPassWordActivity openSafeBox(boolean setUp) throws Exception {
		// start has to come first because enter opens the menu on the home screen that start
		// stores.
		start(setUp);
		return enter();
	}

	/**
	 * Builds a fresh Home screen through Driver. When setUp is true, it resets the database
	 * singleton and stores the lock values in the forms later tests read back: the pattern as the
	 * text "[0, 4, 8]" and the digit password as "048".
	 */
	private void start(boolean setUp) throws Exception {
		home = Driver.home();
		// The program keeps the box database in the folder fixed when ScanManager loaded (an
		// earlier test's storage): point it at this test's storage, as on a device.
		ScanManager.hiddenBoxFolder = Driver.storageRoot() + "/.filesappBox";
		if (setUp) {
			// Without this seeding no graph password is stored, and the first-use test shows the
			// lock screen then moving on to the set-password screen.
			FilesAppDatabase db = FilesAppDatabase.resetInstance();
			db.insertGraphPassword("[0, 4, 8]");
			db.insertPassword("048");
			db.insertQuestion("Pet?");
			db.insertAnswer("Rex");
		}
	}

	/**
	 * The cast assumes the followed screen is the lock screen whether or not the box was set up;
	 * the first-use test relies on that too.
	 */
	private SafeBoxPassWordActivity enter() throws Exception {
		Driver.openMenuEntry(home, 208);
		return (SafeBoxPassWordActivity) Driver.follow(home, "safebox");
	}

	/** Unlocks with the pattern and taps the category (0 images .. 4 all files). */
	private ActivityController<SafeBoxActivity> openCategory(int index) throws Exception {
		// The pattern 0-4-8 only unlocks when start(true) ran first, so every caller seeds the
		// database before opening a category.
		SafeBoxPassWordActivity lock = enter();
		draw(lock.lockPatternView, 0, 4, 8);
		// The explicit type witness is needed because next is generic in its result, and get()
		// must return a concrete screen type here.
		SafeBoxCategoryActivity categories = SafeBoxJobsTest.<SafeBoxCategoryActivity>next(lock).get();
		((AbsListView) categories.findViewById(R.id.box_category_gridview)).performItemClick(null, index, 0);
		// The controller is returned rather than the activity so callers can pause, stop, restart
		// and resume the list as other apps come and go.
		return next(categories);
	}

	/**
	 * Creates the parent folders first, then writes a blank width by height PNG; the viewer test
	 * uses 40 by 20 so a rotation shows as swapped width and height.
	 */
	private static File picture(File file, int width, int height) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * Same path that start gives ScanManager.hiddenBoxFolder; hidden files are looked up here
	 * under the md5 of their original path.
	 */
	private static File boxFolder() {
		return new File(Driver.storageRoot(), ".filesappBox");
	}

	/**
	 * Keeps the order of box.files, so tests can check sort order, and tap can use an index here
	 * as the list position.
	 */
	private static List<String> names(SafeBoxActivity box) {
		List<String> names = new ArrayList<String>();
		for (BoxFile file : box.files)
			names.add(new File(file.path).getName());
		return names;
	}

	/** Whether another app (camera, recorder) holds the foreground instead of this one. */
	private static void inBackground(boolean background) {
		// A single process entry for this app's own package; only its importance changes between
		// the two states.
		RunningAppProcessInfo process = new RunningAppProcessInfo(RuntimeEnvironment.getApplication().getPackageName(), 0, null);
		process.importance = background ? RunningAppProcessInfo.IMPORTANCE_CACHED : RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		// Replaces the whole process list, so the app looks either cached or foreground with
		// nothing else running.
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
	}

	/** The media store rows that recorders answer with: the uri's row holds the file's path. */
	public static class MediaRows extends ContentProvider {
		/**
		 * Static so the instance Robolectric creates and the test share one map; keys are the uris
		 * a recorder answers with, values the recorded files.
		 */
		static final Map<Uri, File> rows = new HashMap<Uri, File>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// An unknown uri yields no cursor at all rather than an empty one.
			if (!rows.containsKey(uri))
				return null;
			MatrixCursor cursor = new MatrixCursor(columns);
			Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++)
				row[i] = columns[i].equals("_data") ? rows.get(uri).getPath() : (Object) ContentUris.parseId(uri);
			// Always exactly one row, built in the caller's column order.
			cursor.addRow(row);
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * The tests only query this provider, so writes change nothing and report nothing done.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Taps the second choice of the add dialog (camera, recorder): that app takes the foreground
	 * while the box stops, records the file (for the camera, where asked) and answers. Returns
	 * the file once the box has taken it in.
	 */
	private static File capture(ActivityController<SafeBoxActivity> box, String action, File recorded, Uri answer) throws Exception {
		// Opens the add dialog from the list's input layout; the dialog is then the latest one
		// ShadowDialog knows.
		click(box.get(), R.id.input_layout);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.box_choose_layout01).performClick());
		Intent request = shadowOf(box.get()).getNextStartedActivity();
		assertEquals(action, request.getAction());
		// With no recorded file given (the camera case), the path comes from the EXTRA_OUTPUT uri
		// the request carries; otherwise the given recorder file is used.
		File file = recorded != null ? recorded : new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The app goes to the background before the box stops, as when the camera takes over; the
		// assertNull below checks that stopping then starts no lock screen.
		inBackground(true);
		box.pause().stop();
		assertNull("the lock screen came up", shadowOf(box.get()).getNextStartedActivity());
		// Any content will do for the recording; a tiny PNG just makes the file exist at its path.
		picture(file, 4, 3);
		// For the camera, answer is null; HashMap accepts the null key, and the result then
		// carries no data intent.
		MediaRows.rows.put(answer, file);
		inBackground(false);
		// Restart, then the result, then resume, in the order the activity sees them when the
		// other app returns.
		box.restart();
		shadowOf(box.get()).receiveResult(request, Activity.RESULT_OK, answer == null ? null : new Intent().setData(answer));
		box.resume();
		// The box is done once it is idle and the captured file has left its original place.
		waitUntil("the capture to be taken in", () -> box.get().idle && !file.exists());
		return file;
	}

	/** Files the user put in the box earlier (the program's own hiding). */
	private static void hide(File... files) {
		// The box folder must exist before any file is hidden into it.
		boxFolder().mkdirs();
		FileTransfer transfer = new FileTransfer(RuntimeEnvironment.getApplication());
		// A no-op progress listener is set before any transfer starts.
		transfer.setProgressListener(bytes -> { });
		// Files are hidden one call at a time in argument order; the sort test relies on that to
		// give each file its own time.
		for (File file : files)
			transfer.hideFile(file, "");
	}

	/** Taps the row of the named file in the box's list. */
	private static void tap(SafeBoxActivity box, String name) {
		// The list position is taken to be the file's index in box.files; the assert fails the
		// test if the name is missing.
		int position = names(box).indexOf(name);
		assertTrue(name + " not listed", position >= 0);
		((AbsListView) box.findViewById(R.id.listview)).performItemClick(null, position, 0);
		idle();
	}

	/** The intent the given screen started last. */
	private static Intent started(Activity from) throws Exception {
		// A one-element array lets the lambda store the intent it finds while polling.
		Intent[] intent = new Intent[1];
		waitUntil(from.getClass().getSimpleName() + " to start a screen",
				() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		return intent[0];
	}

	/** The screen the given one started, kept with its controller to pause and resume it. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> ActivityController<T> next(Activity from) throws Exception {
		Intent intent = started(from);
		// The screen's class is loaded from the component the intent names, so the intent must be
		// explicit.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup takes the new screen through create, start and resume with the same intent, so it
		// reads the extras its starter put in.
		ActivityController<T> shown = Robolectric.buildActivity(type, intent).setup();
		idle();
		// Saved through Driver under a name prefixed with "safebox-" and the screen's class name.
		Driver.save(shown.get(), "safebox-" + type.getSimpleName());
		return shown;
	}

	/** Draws a pattern through the dots (0..8, row by row) with the finger, as a user does. */
	private static void draw(LockPatternView view, int... dots) {
		// The grid is three cells on the shorter side and centred on the longer one; for a 300 by
		// 400 view, size is 100, left 0 and top 50.
		float size = Math.min(view.getWidth(), view.getHeight()) / 3f;
		// Continuing that example, dot 4 (column 1, row 1) is touched at x 0 + 100 + 50 = 150 and
		// y 50 + 100 + 50 = 200.
		float left = (view.getWidth() - 3 * size) / 2, top = (view.getHeight() - 3 * size) / 2;
		// All events share one timestamp, so the view sees one instant stroke.
		long time = SystemClock.uptimeMillis();
		// Runs one step more than there are dots: for 0, 4, 8 it sends DOWN at 0, MOVE at 4, MOVE
		// at 8, then UP at 8.
		for (int i = 0; i <= dots.length; i++) {
			// Clamping the index makes the extra last step repeat the final dot for the lift.
			int dot = dots[Math.min(i, dots.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(time, time, action,
					left + size * (dot % 3) + size / 2, top + size * (dot / 3) + size / 2, 0));
		}
		idle();
	}

	/** Picks an action bar item by its id from the menu the screen builds. */
	private static void menu(SherlockFragmentActivity activity, int id) {
		// A new menu is built on each call, so its items reflect the screen's state at that
		// moment.
		MenuBuilder bar = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(bar);
		assertNotNull("no menu item " + id, bar.findItem(id));
		activity.onOptionsItemSelected(bar.findItem(id));
		idle();
	}

	/**
	 * The same steps for screens built on SherlockActivity instead of the fragment variant.
	 */
	private static void menu(SherlockActivity activity, int id) {
		MenuBuilder bar = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(bar);
		assertNotNull("no menu item " + id, bar.findItem(id));
		activity.onOptionsItemSelected(bar.findItem(id));
		idle();
	}

	/** Touches the view along the points (x, y, x, y ...), then lifts the finger. */
	private static void touch(View view, long start, float... points) {
		for (int i = 0; i < points.length; i += 2) {
			// The first pair goes down, the last pair lifts and any between move; a single pair
			// sends only DOWN.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// i steps by two, so points are 20 ms apart: three points from 1000 land at 1000, 1020
			// and 1040.
			long time = start + 10 * i;
			view.dispatchTouchEvent(MotionEvent.obtain(start, time, action, points[i], points[i + 1], 0));
		}
	}

	private static void click(Activity activity, int id) {
		// performClick returns true only when a click listener is attached, so a view without one
		// fails the test here.
		assertTrue(activity.findViewById(id).performClick());
		idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Only sets the text; nothing is submitted until a button is clicked.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void firstUseSetsPatternShowsDigitPasswordAsksQuestionAndOpensCategories() throws Exception {
		// The box was never set up, so the lock screen goes straight on to the set-password
		// screen.
		Activity lock = openSafeBox(false);
		SafeBoxSetPasswordActivity set = SafeBoxJobsTest.<SafeBoxSetPasswordActivity>next(lock).get();
		draw(set.patternView, 0, 4, 8);
		assertEquals(set.getString(R.string.box_graphlock_again_txt), text(set, R.id.box_setpasswordpro_txt));
		// A second pattern that differs sends the prompt back to the first step and stores
		// nothing, as the next two asserts show.
		draw(set.patternView, 0, 1, 2);
		assertEquals(set.getString(R.string.box_graphlock_txt), text(set, R.id.box_setpasswordpro_txt));
		assertNull(FilesAppDatabase.getInstance().getGraphPassword());
		// Gives the screen 600 ms after the mismatch before the next stroke.
		idleFor(600);
		// Two matching strokes store the pattern; here the digit password shown afterwards is 048.
		draw(set.patternView, 0, 4, 8);
		draw(set.patternView, 0, 4, 8);
		assertEquals("[0, 4, 8]", FilesAppDatabase.getInstance().getGraphPassword());
		assertTrue(set.findViewById(R.id.box_setpassword_succ_txt).isShown());
		assertEquals("Your digit password: 048", text(set, R.id.box_setpassword_succ_txt));
		click(set, R.id.btn_box_resetpassword_succ_next);

		SafeBoxSetQuestionandAnswerActivity question = SafeBoxJobsTest.<SafeBoxSetQuestionandAnswerActivity>next(set).get();
		type(question, R.id.box_resetpassword_question_lab, "Pet?");
		type(question, R.id.box_resetpassword_answer_lab, "Rex");
		click(question, R.id.btn_box_setqa_next);
		assertEquals("Rex", FilesAppDatabase.getInstance().getAnswer());

		SafeBoxCategoryActivity categories = SafeBoxJobsTest.<SafeBoxCategoryActivity>next(question).get();
		AbsListView grid = (AbsListView) categories.findViewById(R.id.box_category_gridview);
		// Five categories, matching the 0 to 4 indexes openCategory accepts.
		assertEquals(5, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		SafeBoxActivity images = SafeBoxJobsTest.<SafeBoxActivity>next(categories).get();
		assertEquals(images.getString(R.string.image), images.getTitle().toString());
		// A new box has no images, so the empty-category layout is shown.
		assertTrue(images.findViewById(R.id.category_null_layout).isShown());
	}

	@Test
	public void unlocksWithThePatternAndWithTheDigitPassword() throws Exception {
		SafeBoxPassWordActivity lock = openSafeBox(true);
		draw(lock.lockPatternView, 0, 4, 8);
		// The right pattern finishes the lock screen and starts the category screen.
		assertTrue(lock.isFinishing());
		assertEquals(SafeBoxCategoryActivity.class, next(lock).get().getClass());

		lock = enter();
		// Menu item 317 switches the lock screen to the digit keyboard, as the next assert checks.
		menu(lock, 317);
		assertTrue(lock.findViewById(R.id.box_keyboardlock_layout).isShown());
		type(lock, R.id.box_keyboardpassword_lab, "048");
		click(lock, R.id.box_btn_intobox);
		assertEquals(SafeBoxCategoryActivity.class, next(lock).get().getClass());
	}

	@Test
	public void wrongPasswordsCountDownAndAtZeroTheLockDialogShowsWhenItLifts() throws Exception {
		SafeBoxPassWordActivity lock = openSafeBox(true);
		String left = lock.getString(R.string.box_password_err_count_txt);
		// One wrong pattern leaves 9 tries; the loop below spends the other nine on the digit
		// keyboard, counting 8 down to 0.
		draw(lock.lockPatternView, 0, 1);
		assertEquals(String.format(left, 9), ShadowToast.getTextOfLatestToast());
		menu(lock, 317);
		for (int count = 8; count >= 0; count--) {
			type(lock, R.id.box_keyboardpassword_lab, "1");
			click(lock, R.id.box_btn_intobox);
			// At zero the lock dialog appears instead of a toast, so the last toast is not
			// checked.
			if (count > 0)
				assertEquals(String.format(left, count), ShadowToast.getTextOfLatestToast());
		}
		assertTrue(lock.lockedDialog.isShowing());
		// The lock lifts 24 hours (86,400,000 ms) after the stored error time, shown in the dialog
		// as "yyyy-MM-dd kk:mm:ss" with a 1 to 24 hour.
		long lifts = FilesAppDatabase.getInstance().getErrTime() + 24 * 3600 * 1000L;
		assertTrue(lifts > System.currentTimeMillis());
		assertEquals(android.text.format.DateFormat.format("yyyy-MM-dd kk:mm:ss", lifts).toString(),
				((TextView) lock.lockedDialog.findViewById(R.id.box_lockedtime_txt)).getText().toString());
		// Back closes the dialog, yet while locked not even the right password or pattern opens the box
		lock.lockedDialog.onBackPressed();
		type(lock, R.id.box_keyboardpassword_lab, "048");
		click(lock, R.id.box_btn_intobox);
		menu(lock, 317);
		draw(lock.lockPatternView, 0, 4, 8);
		assertFalse(lock.isFinishing());
		assertTrue(lock.lockedDialog.isShowing());
		// The dialog's button finishes the lock screen.
		lock.lockedDialog.findViewById(R.id.btn_box_setqa_next).performClick();
		assertTrue(lock.isFinishing());

		// The lock is kept in the database, so opening the box again shows the dialog right away.
		lock = enter();
		assertTrue(lock.lockedDialog.isShowing());
	}

	@Test
	public void theAttemptLimitSettingSwitchesTheCountdownOffAndOn() throws Exception {
		SafeBoxPassWordActivity lock = openSafeBox(true);
		draw(lock.lockPatternView, 0, 4, 8);
		SafeBoxCategoryActivity categories = SafeBoxJobsTest.<SafeBoxCategoryActivity>next(lock).get();
		menu(categories, 318);
		SafeBoxSettingActivity settings = SafeBoxJobsTest.<SafeBoxSettingActivity>next(categories).get();
		AbsListView rows = (AbsListView) settings.findViewById(R.id.settinglistview);
		// Tapping settings row 3 turns the attempt countdown off.
		rows.performItemClick(null, 3, 909);

		lock = enter();
		// Ten wrong patterns, the count that locked the box in the previous test, now give only
		// the plain error toast and no lock dialog.
		for (int i = 0; i < 10; i++)
			draw(lock.lockPatternView, 0, 1);
		assertEquals(lock.getString(R.string.box_password_err_txt), ShadowToast.getTextOfLatestToast());
		assertNull(lock.lockedDialog);
		draw(lock.lockPatternView, 0, 4, 8);
		assertEquals(SafeBoxCategoryActivity.class, next(lock).get().getClass());
		lock = enter();
		draw(lock.lockPatternView, 0, 1);
		assertEquals(lock.getString(R.string.box_password_err_txt), ShadowToast.getTextOfLatestToast());

		// The same settings row, tapped again, turns the countdown back on, so the next wrong
		// pattern reports 9 tries left.
		rows.performItemClick(null, 3, 909);
		lock = enter();
		draw(lock.lockPatternView, 0, 1);
		assertEquals(String.format(lock.getString(R.string.box_password_err_count_txt), 9), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forgotPasswordRightAnswerSetsANewPatternWrongOneCountsDown() throws Exception {
		SafeBoxPassWordActivity lock = openSafeBox(true);
		click(lock, R.id.box_lostgraphpassword_txt);
		SafeBoxLosePasswordActivity lose = SafeBoxJobsTest.<SafeBoxLosePasswordActivity>next(lock).get();
		assertEquals("Pet?", text(lose, R.id.box_resetpassword_question_txt));
		String left = lose.getString(R.string.box_resetpassword_anwser_wrong_count_hinttxt);
		// Two wrong answers: the answer field's hint shows 9, then 8 tries left.
		for (int count = 9; count >= 8; count--) {
			type(lose, R.id.box_resetpassword_answer_lab, "Cat");
			click(lose, R.id.btn_box_resetpassword_next);
			assertEquals(String.format(left, count), ((TextView) lose.findViewById(R.id.box_resetpassword_answer_lab)).getHint().toString());
		}
		type(lose, R.id.box_resetpassword_answer_lab, "Rex");
		click(lose, R.id.btn_box_resetpassword_next);

		SafeBoxSetPasswordActivity set = SafeBoxJobsTest.<SafeBoxSetPasswordActivity>next(lose).get();
		// After the right answer a new pattern is drawn twice; it replaces the pattern while the
		// digit password stays 048.
		draw(set.patternView, 2, 4, 6);
		draw(set.patternView, 2, 4, 6);
		assertEquals("[2, 4, 6]", FilesAppDatabase.getInstance().getGraphPassword());
		assertEquals("048", FilesAppDatabase.getInstance().getPassword());
		click(set, R.id.btn_box_resetpassword_succ_next);
		assertEquals(SafeBoxCategoryActivity.class, next(set).get().getClass());

		lock = enter();
		draw(lock.lockPatternView, 2, 4, 6);
		assertEquals(SafeBoxCategoryActivity.class, next(lock).get().getClass());
	}

	@Test
	public void importsFilesFromTheChosenRootIntoTheBox() throws Exception {
		start(true);
		File root = Driver.storageRoot();
		File note = write(new File(root, "note.txt"), "hello");
		File folder = write(new File(root, "docs/b.txt"), "b").getParentFile();
		write(new File(root, "stays.txt"), "s");
		ActivityController<SafeBoxActivity> box = openCategory(4);
		click(box.get(), R.id.input_layout);
		// The box stops before the chooser is built, as when the chooser covers it.
		box.pause().stop();
		ActivityController<ChooseFilesActivity> chooser = next(box.get());
		ChooseFilesActivity choose = chooser.get();
		// The chooser opens at the storage root, passed as the DIRPATH extra.
		assertEquals(root.getPath(), choose.getIntent().getStringExtra("DIRPATH"));
		AbsListView list = (AbsListView) choose.findViewById(R.id.listview);
		// Only rows laid out as list children are checked; the two chosen entries must be among
		// them.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			String name = ((TextView) row.findViewById(R.id.lab_file)).getText().toString();
			if (name.equals(note.getName()) || name.equals(folder.getName()))
				assertTrue(row.findViewById(R.id.select_layout).performClick());
		}
		click(choose, R.id.sendto_layout);
		waitUntil("the chooser to finish", choose::isFinishing);
		// The chooser is torn down before the box comes back, so the box resumes with the import
		// done.
		chooser.pause().stop().destroy();
		box.restart().resume();

		assertFalse(note.exists());
		assertFalse(folder.exists());
		// Compared as sets, so list order does not matter; the folder is listed as one entry.
		assertEquals(new HashSet<String>(Arrays.asList("note.txt", "docs")), new HashSet<String>(names(box.get())));
		// Hidden under the md5 of its original path; the unselected file stays in place.
		assertTrue(new File(boxFolder(), FileUtils.md5(note.getPath())).exists());
		assertTrue(new File(root, "stays.txt").exists());
	}

	@Test
	public void photoSoundAndVideoCapturesAreTakenIntoTheBox() throws Exception {
		Robolectric.setupContentProvider(MediaRows.class, "media");
		start(true);
		File root = Driver.storageRoot();
		ActivityController<SafeBoxActivity> images = openCategory(0);
		// The camera gets no file and no answer uri, so capture takes the path from the request's
		// output extra.
		File photo = capture(images, MediaStore.ACTION_IMAGE_CAPTURE, null, null);
		assertEquals(Arrays.asList(photo.getName()), names(images.get()));

		ActivityController<SafeBoxActivity> sounds = openCategory(1);
		// The recorder answers with a uri whose row points at rec.amr.
		File sound = capture(sounds, MediaStore.Audio.Media.RECORD_SOUND_ACTION, new File(root, "Sounds/rec.amr"),
				Uri.parse("content://media/external/audio/media/7"));
		assertEquals(Arrays.asList(sound.getName()), names(sounds.get()));

		ActivityController<SafeBoxActivity> videos = openCategory(2);
		File video = capture(videos, MediaStore.ACTION_VIDEO_CAPTURE, new File(root, "DCIM/clip.mp4"),
				Uri.parse("content://media/external/video/media/8"));
		assertEquals(Arrays.asList(video.getName()), names(videos.get()));
		assertTrue(new File(boxFolder(), FileUtils.md5(video.getPath())).exists());
	}

	@Test
	public void opensFilesFromTheBoxAndHidesThemAgainAfterwards() throws Exception {
		start(true);
		File root = Driver.storageRoot();
		File note = write(new File(root, "note.txt"), "hello");
		File data = write(new File(root, "data.xyz"), "raw");
		hide(note, data);
		ActivityController<SafeBoxActivity> box = openCategory(4);

		tap(box.get(), "note.txt");
		// A text file opens in TxtActivity, which reads a plain copy kept at TxtActivity.filePath.
		ActivityController<TxtActivity> reader = next(box.get());
		assertEquals("hello", new String(Files.readAllBytes(new File(TxtActivity.filePath).toPath()), "UTF-8"));
		// The box stops before the reader is destroyed and restarts after, as when the user comes
		// back; then the plain copy is gone and the hidden form remains.
		box.pause().stop();
		reader.pause().stop().destroy();
		box.restart().resume();
		assertFalse(new File(TxtActivity.filePath).exists());
		assertTrue(new File(boxFolder(), FileUtils.md5(note.getPath())).exists());

		tap(box.get(), "data.xyz");
		// A file with no known type is handed out through ACTION_VIEW with a file uri to a plain
		// copy.
		Intent view = started(box.get());
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("raw", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), "UTF-8"));
		box.pause().stop().restart().resume();
		assertFalse(new File(view.getData().getPath()).exists());
		assertTrue(new File(boxFolder(), FileUtils.md5(data.getPath())).exists());
		assertFalse(note.exists() || data.exists());
	}

	@Test
	public void viewsBoxImagesWithSwipeZoomAndRotateAndKeepsThemHidden() throws Exception {
		start(true);
		File root = Driver.storageRoot();
		File wide = picture(new File(root, "a.png"), 40, 20);
		File square = picture(new File(root, "b.png"), 30, 30);
		// The text file is hidden too, but the image category lists only the two pictures, in name
		// order.
		hide(wide, square, write(new File(root, "t.txt"), "t"));
		ActivityController<SafeBoxActivity> box = openCategory(0);
		assertEquals(Arrays.asList("a.png", "b.png"), names(box.get()));
		tap(box.get(), "a.png");
		ActivityController<SafeBoxImageViewActivity> shown = next(box.get());
		SafeBoxImageViewActivity viewer = shown.get();
		waitUntil("the picture to show", () -> viewer.getCurrentPage() != null && viewer.getCurrentPage().bitmapHolder.getBitmap() != null);
		// The title is the name followed by the page number and the page count.
		assertEquals("a.png (1/2)", viewer.titleView.getText().toString().trim());
		ZoomImageView page = viewer.getCurrentPage();
		float scale = page.getCurrentScale();
		long now = SystemClock.uptimeMillis();
		// Two taps 100 ms apart at the same point make a double tap, which must raise the page's
		// scale.
		touch(viewer.viewPager, now, 100, 100, 100, 100);
		touch(viewer.viewPager, now + 100, 100, 100, 100, 100);
		idleFor(500);
		assertTrue(page.getCurrentScale() > scale);
		// Item 601 rotates the picture: the 40 by 20 bitmap becomes 20 wide and 40 high.
		menu(viewer, 601);
		assertEquals(20, page.bitmapHolder.getBitmap().getWidth());
		assertEquals(40, page.bitmapHolder.getBitmap().getHeight());
		// A stroke leftwards from x 300 to 50 along y 200 swipes to the next page.
		touch(viewer.viewPager, SystemClock.uptimeMillis(), 300, 200, 250, 200, 200, 200, 150, 200, 100, 200, 50, 200);
		idleFor(1000);
		assertEquals("b.png (2/2)", viewer.titleView.getText().toString().trim());
		shown.pause().stop().destroy();
		idle();
		// After the viewer is gone, the box folder holds only the md5 names, never the plain
		// pictures.
		List<String> stored = Arrays.asList(boxFolder().list());
		assertFalse(stored.contains("a.png") || stored.contains("b.png") || wide.exists() || square.exists());
		assertTrue(stored.contains(FileUtils.md5(wide.getPath())));
		assertTrue(stored.contains(FileUtils.md5(square.getPath())));
	}

	/**
	 * Calls the long-click listener directly with no row view; the position comes from the names
	 * list.
	 */
	private static void longPress(SafeBoxActivity box, String name) {
		AbsListView list = (AbsListView) box.findViewById(R.id.listview);
		list.getOnItemLongClickListener().onItemLongClick(list, null, names(box).indexOf(name), 0);
		idle();
	}

	@Test
	public void restoresSelectedFilesToWhereTheyCameFrom() throws Exception {
		start(true);
		File root = Driver.storageRoot();
		File a = write(new File(root, "a.txt"), "a");
		File b = write(new File(root, "docs/b.txt"), "b");
		File c = write(new File(root, "c.txt"), "c");
		hide(a, b.getParentFile(), c);
		// kept with its first bytes in a side file; its folder is gone, so it can't go back yet
		BoxFile kept = new BoxFile();
		kept.path = new File(root, "gone/s.txt").getPath();
		kept.parentPath = "";
		kept.name = FileUtils.md5(kept.path);
		kept.encrypt = 0;
		File side = write(new File(boxFolder(), kept.name + "_e"), "sec");
		write(new File(boxFolder(), kept.name), "XXret");
		FilesAppDatabase.getInstance().insertBoxItem(kept);
		ActivityController<SafeBoxActivity> box = openCategory(4);
		// The long press starts selection; the taps that follow add docs and s.txt to it.
		longPress(box.get(), "a.txt");
		tap(box.get(), "docs");
		tap(box.get(), "s.txt");
		click(box.get(), R.id.restore_layout);
		waitUntil("the restore to end", () -> box.get().idle);
		assertEquals("a", new String(Files.readAllBytes(a.toPath()), "UTF-8"));
		assertEquals("b", new String(Files.readAllBytes(b.toPath()), "UTF-8"));
		assertFalse(c.exists());
		// c.txt was never selected and s.txt has no folder to return to, so both stay listed.
		assertEquals(Arrays.asList("c.txt", "s.txt"), names(box.get()));
		// The side file is kept because s.txt stayed in the box.
		assertTrue(side.exists());
		assertFalse(new File(boxFolder(), FileUtils.md5(a.getPath())).exists());
		// After the restore the list leaves selection mode and shows the input layout again.
		assertTrue(box.get().findViewById(R.id.input_layout).isShown());
	}

	@Test
	public void deletesSelectedFilesFromTheBox() throws Exception {
		start(true);
		File root = Driver.storageRoot();
		File a = write(new File(root, "a.txt"), "a");
		File c = write(new File(root, "c.txt"), "c");
		hide(a, c);
		ActivityController<SafeBoxActivity> box = openCategory(4);
		longPress(box.get(), "a.txt");
		click(box.get(), R.id.delete_layout);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// The confirmation names how many files are selected, here 1.
		assertEquals(String.format(box.get().getString(R.string.makesuredelete), 1), shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Arrays.asList("c.txt"), names(box.get()));
		assertFalse(a.exists());
		// Deleting removes the hidden copy without bringing the original back; the unselected
		// c.txt keeps its copy.
		assertFalse(new File(boxFolder(), FileUtils.md5(a.getPath())).exists());
		assertTrue(new File(boxFolder(), FileUtils.md5(c.getPath())).exists());
	}

	/**
	 * A new menu each time, so the title follows the current selection state.
	 */
	private static String menuTitle(SafeBoxActivity box, int id) {
		MenuBuilder bar = new MenuBuilder(box);
		box.onCreateOptionsMenu(bar);
		return bar.findItem(id).getTitle().toString();
	}

	@Test
	public void selectsAllAndNone() throws Exception {
		start(true);
		File root = Driver.storageRoot();
		hide(write(new File(root, "a.txt"), "a"), write(new File(root, "c.txt"), "c"));
		SafeBoxActivity box = openCategory(4).get();
		assertEquals(box.getString(R.string.selectall), menuTitle(box, 315));
		// Item 315 toggles: the first pick selects every file and shows the edit layout, the
		// second clears the selection and restores the input layout.
		menu(box, 315);
		assertEquals(box.files, box.selectedFiles);
		assertTrue(box.findViewById(R.id.edit_layout).isShown());
		assertEquals(box.getString(R.string.cancelselectall), menuTitle(box, 315));
		menu(box, 315);
		assertTrue(box.selectedFiles.isEmpty());
		assertTrue(box.findViewById(R.id.input_layout).isShown());
		assertEquals(box.getString(R.string.selectall), menuTitle(box, 315));
	}

	@Test
	public void sortsByNameDateSizeAndType() throws Exception {
		start(true);
		File root = Driver.storageRoot();
		String[] added = { "a.pdf", "c.doc", "b.txt" };
		String[] content = { "aaaaa", "c", "bbb" };
		for (int i = 0; i < added.length; i++) {
			// Each file is hidden in a later clock second than the one before, so the stored times
			// differ.
			long second = System.currentTimeMillis() / 1000;
			waitUntil("the next second", () -> System.currentTimeMillis() / 1000 > second);
			hide(write(new File(root, added[i]), content[i]));
		}
		SafeBoxActivity box = openCategory(4).get();
		// Names sort a, b, c; sizes are c 1, b 3 and a 5 bytes; the files were added a, c, b; and
		// the extensions sort doc, pdf, txt. Each row pairs a menu id with one of these orders or
		// its reverse.
		String[][] orders = { { "401", "a.pdf", "b.txt", "c.doc" }, { "402", "c.doc", "b.txt", "a.pdf" },
				{ "407", "a.pdf", "c.doc", "b.txt" }, { "408", "b.txt", "c.doc", "a.pdf" },
				{ "405", "c.doc", "b.txt", "a.pdf" }, { "406", "a.pdf", "b.txt", "c.doc" },
				{ "403", "c.doc", "a.pdf", "b.txt" }, { "404", "b.txt", "a.pdf", "c.doc" } };
		for (String[] order : orders) {
			menu(box, Integer.parseInt(order[0]));
			List<String> expected = Arrays.asList(order).subList(1, 4);
			// Waits until the list matches rather than checking it once.
			waitUntil("order " + order[0] + " " + expected, () -> names(box).equals(expected));
		}
	}

	@Test
	public void settingsChangeTheDigitPasswordThePatternAndTheQuestion() throws Exception {
		SafeBoxPassWordActivity lock = openSafeBox(true);
		draw(lock.lockPatternView, 0, 4, 8);
		SafeBoxCategoryActivity categories = SafeBoxJobsTest.<SafeBoxCategoryActivity>next(lock).get();
		menu(categories, 318);
		SafeBoxSettingActivity settings = SafeBoxJobsTest.<SafeBoxSettingActivity>next(categories).get();
		AbsListView rows = (AbsListView) settings.findViewById(R.id.settinglistview);

		// Row 0 opens the digit password dialog; two different entries leave it open and keep 048.
		rows.performItemClick(null, 0, 906);
		AlertDialog dialog = settings.settingDialog;
		((EditText) dialog.findViewById(R.id.box_settingdialog_toplab)).setText("1234");
		((EditText) dialog.findViewById(R.id.box_settingdialog_bottomlab)).setText("1243");
		dialog.findViewById(R.id.btn_box_setqa_next).performClick();
		assertTrue(dialog.isShowing());
		assertEquals("048", FilesAppDatabase.getInstance().getPassword());
		((EditText) dialog.findViewById(R.id.box_settingdialog_bottomlab)).setText("1234");
		dialog.findViewById(R.id.btn_box_setqa_next).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("1234", FilesAppDatabase.getInstance().getPassword());

		// Row 2 sets the question and the answer together.
		rows.performItemClick(null, 2, 908);
		dialog = settings.settingDialog;
		((EditText) dialog.findViewById(R.id.box_settingdialog_toplab)).setText("Colour?");
		((EditText) dialog.findViewById(R.id.box_settingdialog_bottomlab)).setText("Blue");
		dialog.findViewById(R.id.btn_box_setqa_next).performClick();
		assertEquals("Colour?", FilesAppDatabase.getInstance().getQuestion());
		assertEquals("Blue", FilesAppDatabase.getInstance().getAnswer());

		// Row 1 opens the set-password screen; here no digit password text appears after the
		// pattern is stored.
		rows.performItemClick(null, 1, 907);
		SafeBoxSetPasswordActivity set = SafeBoxJobsTest.<SafeBoxSetPasswordActivity>next(settings).get();
		draw(set.patternView, 1, 4, 7);
		draw(set.patternView, 1, 4, 7);
		assertEquals("[1, 4, 7]", FilesAppDatabase.getInstance().getGraphPassword());
		assertFalse(set.findViewById(R.id.box_setpassword_succ_txt).isShown());

		lock = enter();
		draw(lock.lockPatternView, 1, 4, 7);
		assertEquals(SafeBoxCategoryActivity.class, next(lock).get().getClass());
		lock = enter();
		menu(lock, 317);
		type(lock, R.id.box_keyboardpassword_lab, "1234");
		click(lock, R.id.box_btn_intobox);
		assertEquals(SafeBoxCategoryActivity.class, next(lock).get().getClass());
	}

	@Test
	public void theBoxLocksAgainWhenTheScreenComesBackOn() throws Exception {
		SafeBoxPassWordActivity lock = openSafeBox(true);
		draw(lock.lockPatternView, 0, 4, 8);
		SafeBoxCategoryActivity categories = SafeBoxJobsTest.<SafeBoxCategoryActivity>next(lock).get();
		// A screen-on broadcast makes the category screen start the lock screen again.
		categories.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		lock = SafeBoxJobsTest.<SafeBoxPassWordActivity>next(categories).get();
		draw(lock.lockPatternView, 0, 4, 8);
		assertTrue(lock.isFinishing());
		// Unlocking now only finishes the lock screen and starts nothing, so the same category
		// screen, still open, is shown again.
		assertNull(shadowOf(lock).getNextStartedActivity());
		assertFalse(categories.isFinishing());
	}
}

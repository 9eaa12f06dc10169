package com.telletor.filemaster;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;

import com.telletor.common.ScanManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives the program as a user does under Robolectric: start, menu rows, taps, waiting. */
public final class Driver {
	private Driver() {
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper (and lets worker threads run) until the condition holds, 20 s at most. */
	public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 800; i++) {
			idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(25);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** A later start (the first one shows Whatsnew): the launcher runs the splash into Home. */
	public static HomeActivity home() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("KEY_FIRST_START", false).commit();
		return (HomeActivity) launch("home");
	}

	/** Picks an action bar item of the shown screen by its id. */
	public static void menu(HomeActivity home, int id) {
		MenuBuilder bar = new MenuBuilder(home);
		home.onPrepareOptionsMenu(bar);
		assertNotNull("no action bar item " + id, bar.findItem(id));
		home.onOptionsItemSelected(bar.findItem(id));
		idle();
	}

	/** Taps the row or button of the list or grid that has the id (a selection bar, a "more" menu). */
	public static void tapItem(AdapterView<?> view, long id) {
		for (int i = 0; i < view.getCount(); i++)
			if (view.getItemIdAtPosition(i) == id) {
				view.performItemClick(null, i, id);
				idle();
				return;
			}
		throw new AssertionError("no item " + id);
	}

	/** Writes the text (UTF-8) to the file, making its folders. */
	public static File write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** The dialog shown last. */
	public static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** The first storage root the program detected at its start. */
	public static File storageRoot() {
		return new File(ScanManager.scanPaths.get(0));
	}

	/** Opens the left menu and taps the row with the given id, as a user does. */
	public static void openMenuEntry(HomeActivity home, int id) {
		home.getSlidingMenu().showMenu();
		idle();
		LeftMenuFragment menu = home.leftMenuFragment;
		for (int i = 0; i < menu.menuAdapter.getCount(); i++)
			if (menu.menuAdapter.getItemId(i) == id) {
				menu.leftMenuList.performItemClick(null, i, id);
				idleFor(500);
				return;
			}
		throw new AssertionError("no menu row " + id);
	}

	/** Starts the launcher activity and follows what it starts until a screen stays. */
	public static Activity launch(String name) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertNotNull("no launcher activity in the manifest", intent);
		Activity splash = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		return follow(splash, name);
	}

	/** Runs the main looper until the activity starts another one, then shows that one. */
	public static Activity follow(Activity from, String name) throws Exception {
		Intent[] next = new Intent[1];
		waitUntil(from.getClass().getSimpleName() + " to start a screen",
				() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		Activity shown = Robolectric.buildActivity(
				Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
		idle();
		save(shown, name + "-" + shown.getClass().getSimpleName());
		return shown;
	}

	/** The first shown view whose text is the given one. */
	public static View withText(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Drops views whose fade-out ended: a device's frames do that; Robolectric's timer does not. */
	private static void clearDisappearing(View view) {
		if (view instanceof ViewGroup) {
			((ViewGroup) view).clearDisappearingChildren();
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				clearDisappearing(((ViewGroup) view).getChildAt(i));
		}
	}

	/** Draws the activity's window into target/screens/NAME.png. */
	public static File save(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		clearDisappearing(root);
		idle();
		// Drawn at the screen's own size: laid out at another, the pictures would load again.
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(file.length() > 0);
		return file;
	}
}

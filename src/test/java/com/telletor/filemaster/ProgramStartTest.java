package com.telletor.filemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start, as the host runs it: the manifest's launcher intent starts SplashActivity,
 * and each activity it starts is followed until HomeActivity shows. Each screen is saved as a PNG
 * under target/screens/ (this is also the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStartTest {

	@Test
	public void firstStartShowsWhatsnewThenHomeAndLaterStartsGoStraightHome() throws Exception {
		Activity whatsnew = launch("first-start");
		assertEquals(Whatsnew.class, whatsnew.getClass());
		((android.support.v4.view.ViewPager) whatsnew.findViewById(com.telletor.iFileApp.R.id.whatsnew_viewpager)).setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(withText(whatsnew.getWindow().getDecorView(), "Start").performClick());
		Activity home = follow(whatsnew, "first-start");
		assertEquals(HomeActivity.class, home.getClass());
		assertNotNull(home.findViewById(com.telletor.iFileApp.R.id.content_frame));
		assertEquals(HomeActivity.class, launch("second-start").getClass());
	}

	/** Starts the launcher activity and follows what it starts until a screen stays. */
	static Activity launch(String name) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertNotNull("no launcher activity in the manifest", intent);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		return follow(controller.get(), name);
	}

	/** Runs the main looper until the activity starts another one, then shows that one. */
	static Activity follow(Activity from, String name) throws Exception {
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(from).getNextStartedActivity();
			if (next == null)
				Thread.sleep(25);
		}
		assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
		Activity shown = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		save(shown, name + "-" + shown.getClass().getSimpleName());
		return shown;
	}

	/** The first shown view whose text is the given one. */
	static View withText(View view, String text) {
		if (view instanceof android.widget.TextView && view.isShown()
				&& text.contentEquals(((android.widget.TextView) view).getText()))
			return view;
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Draws the activity's window into target/screens/NAME.png. */
	static File save(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		int w = 480, h = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(file.length() > 0);
		return file;
	}
}

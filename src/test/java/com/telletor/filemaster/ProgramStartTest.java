package com.telletor.filemaster;

import static com.telletor.filemaster.Driver.follow;
import static com.telletor.filemaster.Driver.idle;
import static com.telletor.filemaster.Driver.launch;
import static com.telletor.filemaster.Driver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.telletor.iFileApp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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
		((ViewPager) whatsnew.findViewById(R.id.whatsnew_viewpager)).setCurrentItem(3);
		idle();
		assertTrue(withText(whatsnew.getWindow().getDecorView(), "Start").performClick());
		Activity home = follow(whatsnew, "first-start");
		assertEquals(HomeActivity.class, home.getClass());
		assertNotNull(home.findViewById(R.id.content_frame).findViewById(R.id.indicator));
		assertEquals(HomeActivity.class, launch("second-start").getClass());
	}
}

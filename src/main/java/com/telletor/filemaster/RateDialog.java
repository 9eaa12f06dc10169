/*
 * Asks the user to rate the app through RateMeMaybeFragment. init() counts this start and notes
 * the time of the first counted one in the RATE_DIALOG preferences; show() raises the dialog only
 * once MIN_LAUNCHES starts and MIN_DAYS days have gone by since then, and never after the user
 * has rated or chosen "never". "Later" (or Back) starts the count again, so the dialog comes back
 * after as many starts and days once more.
 */
package com.telletor.filemaster;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

import com.telletor.common.FileUtils;

public class RateDialog implements RateDialogListener {

	static final String PREFS_NAME = "RATE_DIALOG";
	static final String KEY_LAUNCH_COUNT = "LAUNCH_COUNT";
	static final String KEY_FIRST_LAUNCH = "FIRST_LAUNCH";
	static final String KEY_DONT_SHOW_AGAIN = "DONT_SHOW_AGAIN";
	static final int MIN_LAUNCHES = 5;
	static final int MIN_DAYS = 3;

	private final FragmentActivity activity;
	private final SharedPreferences prefs;
	private String title;
	private String message;
	private String positiveText;
	private String neutralText;
	private String negativeText;

	public RateDialog(FragmentActivity activity) {
		this.activity = activity;
		this.prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Counts this start; the first counted start also stamps the time the days are measured from.
	 */
	public final void init() {
		SharedPreferences.Editor editor = prefs.edit();
		if (prefs.getLong(KEY_FIRST_LAUNCH, 0L) == 0L) {
			editor.putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis());
		}
		editor.putInt(KEY_LAUNCH_COUNT, prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1);
		editor.commit();
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final void setPositiveText(String positiveText) {
		this.positiveText = positiveText;
	}

	public final void setNeutralText(String neutralText) {
		this.neutralText = neutralText;
	}

	public final void setNegativeText(String negativeText) {
		this.negativeText = negativeText;
	}

	/**
	 * Shows the dialog when the rules above allow it; otherwise does nothing.
	 */
	public final void show() {
		if (prefs.getBoolean(KEY_DONT_SHOW_AGAIN, false)) {
			return;
		}
		if (prefs.getInt(KEY_LAUNCH_COUNT, 0) < MIN_LAUNCHES) {
			return;
		}
		long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0L);
		if (System.currentTimeMillis() - firstLaunch < MIN_DAYS * 24L * 60 * 60 * 1000) {
			return;
		}
		RateMeMaybeFragment fragment = new RateMeMaybeFragment();
		fragment.configure(0, title, message, positiveText, neutralText, negativeText, this);
		fragment.show(activity.getSupportFragmentManager(), "rmmFragment");
	}

	/** Rate now: opens the market page and stops asking. */
	@Override
	public void onPositive() {
		FileUtils.openMarketPage(activity);
		stopAsking();
	}

	/** Later: the count of starts and days begins again. */
	@Override
	public void onNeutral() {
		restartCount();
	}

	/** Never: stops asking. */
	@Override
	public void onNegative() {
		stopAsking();
	}

	/** Back counts as later. */
	@Override
	public void onCancelled() {
		restartCount();
	}

	private void stopAsking() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(KEY_DONT_SHOW_AGAIN, true);
		editor.commit();
	}

	private void restartCount() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_LAUNCH_COUNT, 0);
		editor.putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis());
		editor.commit();
	}
}

/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (not served): session and event reports
 * are dropped, nothing is sent over the network.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	private MobclickAgent() {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}

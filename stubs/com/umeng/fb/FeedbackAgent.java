/*
 * Stand-in for the Umeng feedback SDK's FeedbackAgent (not served): there is no feedback service,
 * so syncing replies and opening the feedback screen do nothing.
 */
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
	}
}

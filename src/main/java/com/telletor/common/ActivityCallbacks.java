package com.telletor.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps FileUtils.appContext on the activity in front: a resumed activity becomes it, and a
 * destroyed one stops being it, so dialogs raised from background work get a live window.
 */
final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
	final MyApplication application;

	ActivityCallbacks(MyApplication application) {
		this.application = application;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		FileUtils.registerActivity(activity);
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		if (FileUtils.appContext == activity) {
			FileUtils.appContext = null;
		}
	}
}

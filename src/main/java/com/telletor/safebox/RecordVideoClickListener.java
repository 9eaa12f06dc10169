/*
 * Closes the choose dialog, calls clearLockOnStop, then asks the system camera for a video capture
 * result tagged with recordVideoRequestCode.
 */
package com.telletor.safebox;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

final class RecordVideoClickListener implements View.OnClickListener {
	RecordVideoClickListener(SafeBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.chooseDialog.dismiss();
		Intent intent = null;
		try {
			// Runs before the launch, so it still takes effect if starting the camera then throws.
			SafeBoxActivity.clearLockOnStop(activity);
			intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			activity.startActivityForResult(intent, activity.recordVideoRequestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final SafeBoxActivity activity;
}

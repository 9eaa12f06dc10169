/*
 * Starts the system camera from the choose dialog. It closes the dialog, builds a JPEG path under
 * ScanManager.dcimPath named from the current time, and stores it in activity.pendingPath. It then
 * starts the capture intent with that file as output under cameraRequestCode, so the activity's
 * result handling can find the photo by that path.
 */
package com.telletor.safebox;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.telletor.common.ScanManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

final class CameraCaptureListener implements View.OnClickListener {

	final SafeBoxActivity activity;

	CameraCaptureListener(SafeBoxActivity safeBoxActivity) {
		this.activity = safeBoxActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.chooseDialog.dismiss();
		try {
			activity.updateView();

			// The pattern has one-second resolution, so two captures in the same second get the
			// same pendingPath.
			final SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy_MM_dd_HH_mm_ss");
			final String dateImg = formatter
					.format(new Date(System.currentTimeMillis()));
			activity.pendingPath = ScanManager.dcimPath + "/IMAGE_" + dateImg
					+ ".jpg";

			// As for sound and video: returning from the camera must not bring up the lock screen.
			SafeBoxActivity.clearLockOnStop(activity);
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra("output",
					Uri.fromFile(new File(activity.pendingPath)));
			activity.startActivityForResult(intent, activity.cameraRequestCode);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

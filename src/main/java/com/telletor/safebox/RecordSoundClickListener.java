/*
 * Closes the choose dialog, calls clearLockOnStop, then asks the system sound recorder for a
 * result tagged with the activity's recordSoundRequestCode.
 */
package com.telletor.safebox;

import android.content.Intent;
import android.provider.MediaStore.Audio;
import android.view.View;

final class RecordSoundClickListener implements View.OnClickListener {
	RecordSoundClickListener(SafeBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.chooseDialog.dismiss();
		Intent intent = null;
		try {
			SafeBoxActivity.clearLockOnStop(activity);
			intent = new Intent(Audio.Media.RECORD_SOUND_ACTION);
			activity.startActivityForResult(intent, activity.recordSoundRequestCode);
		} catch (Exception e) {
			// Any failure, such as no app handling the record action, is only printed.
			e.printStackTrace();
		}
	}

	final SafeBoxActivity activity;
}

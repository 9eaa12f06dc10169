package com.telletor.safebox;

import android.os.Handler;

import com.telletor.common.FilesAppDatabase;
import com.telletor.customview.PatternCompleteListener;
import com.telletor.customview.PatternState;
import com.telletor.customview.PatternUtil;
import com.telletor.iFileApp.R;

import java.util.List;

/**
 * Checks a completed pattern, unless the attempts are used up. Result 1 unlocks and 0 shows the
 * wrong state; any other result does nothing.
 */
final class SafeBoxPassWordVerifyListener implements PatternCompleteListener {

    final SafeBoxPassWordActivity activity;

    SafeBoxPassWordVerifyListener(SafeBoxPassWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(List pattern) {
        if (activity.refuseWhileLocked()) {
            activity.lockPatternView.clearPattern();
            return;
        }
        int result = PatternUtil.checkPattern(pattern);
        if (result == 1) {
            // On success the error time is reset to 0 (unless the limit is off, -1) and the count to 9.
            if (FilesAppDatabase.getInstance().getErrTime() != -1) FilesAppDatabase.getInstance().updateErrTime(0);
            FilesAppDatabase.getInstance().updateErrCount(9);
            // When isAppOnFromBack is set, the activity finishes instead of opening the box.
            if (!activity.isAppOnFromBack) {
                if (activity.lockedDialog != null) activity.lockedDialog.cancel();
                activity.openNextActivity();
            } else {
                activity.finish();
            }
        } else if (result == 0) {
            activity.vibrateError();
            activity.onPasswordFailed();
            activity.lockPatternView.setDisplayMode(PatternState.Wrong);
            activity.lockIcon.setImageResource(R.drawable.box_lock_icon_glitter);
            // The glitter lock icon is restored after 1000 ms.
            new Handler().postDelayed(new LockIconResetter(this), 1000);
        }
    }
}

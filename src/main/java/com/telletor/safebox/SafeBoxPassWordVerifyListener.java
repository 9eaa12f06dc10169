package com.telletor.safebox;

import android.os.Handler;

import com.telletor.common.FilesAppDatabase;
import com.telletor.customview.PatternCompleteListener;
import com.telletor.customview.PatternState;
import com.telletor.customview.PatternUtil;
import com.telletor.iFileApp.R;

import java.util.List;

/**
 * Checks a completed pattern. Result 1 unlocks and 0 shows the wrong state; any other result does
 * nothing.
 */
final class SafeBoxPassWordVerifyListener implements PatternCompleteListener {

    final SafeBoxPassWordActivity activity;

    SafeBoxPassWordVerifyListener(SafeBoxPassWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(List pattern) {
        int result = PatternUtil.checkPattern(pattern);
        if (result == 1) {
            // On success the error time is reset to 0 and the error count to 9.
            FilesAppDatabase.getInstance().updateErrTime(0);
            FilesAppDatabase.getInstance().updateErrCount(9);
            // When finishOnSuccess is set, the activity finishes instead of opening the box.
            if (!activity.finishOnSuccess) {
                activity.dialog.cancel();
                activity.openBox();
            } else {
                activity.finish();
            }
        } else if (result == 0) {
            activity.clearInput();
            activity.showWrongState();
            activity.patternView.setState(PatternState.Wrong);
            activity.lockIcon.setImageResource(R.drawable.box_lock_icon_glitter);
            // The glitter lock icon is restored after 1000 ms.
            new Handler().postDelayed(new LockIconResetter(this), 1000);
        }
    }
}

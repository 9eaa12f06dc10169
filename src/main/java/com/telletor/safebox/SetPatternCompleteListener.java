/*
 * Handles each finished pattern on the setup screen, with activity.password holding the state
 * between the two entries. patternHelper keeps the first pattern so checkPattern can compare the
 * second. A match stores the pattern password, creates a digit password from it when none exists
 * yet, and shows the success layout. A mismatch sends the user back to the first step.
 */
package com.telletor.safebox;

import android.os.Handler;
import android.view.View;

import com.telletor.common.FileUtils;
import com.telletor.common.FilesAppDatabase;
import com.telletor.customview.PatternState;
import com.telletor.customview.PatternUtil;
import com.telletor.iFileApp.R;

import java.util.List;

/**
 * Two-step pattern setup. An empty activity.password means the first entry, and a non-empty one means
 * the confirmation entry.
 */
final class SetPatternCompleteListener implements
		com.telletor.customview.PatternCompleteListener {

	final SafeBoxSetPasswordActivity activity;

	SetPatternCompleteListener(SafeBoxSetPasswordActivity passwordManager) {
		this.activity = passwordManager;
	}

	@Override
	public final void onComplete(List pattern) {

		// first pattern: remember it and ask for it again
		if (activity.password.equals("")) {
			activity.patternView.disableInput();
			activity.patternHelper.savePattern(pattern);
			// Filling password here sends the next onComplete to the confirmation branch.
			activity.password = activity.patternHelper.getPassword();
			activity.patternView.clearPattern();
			activity.patternView.enableInput();

			// update UI
			activity.setPasswordProTxt.setText(activity.getString(R.string.box_graphlock_again_txt));
			activity.progressIv.setBackgroundResource(R.drawable.box_setpassword_progress_bg_02);
		} else {
			
			// second pattern matches the first one
			if (activity.patternHelper.checkPattern(pattern)==1) {
				activity.patternView.disableInput();

				// Whether to insert or update depends on whether a graph password row exists yet.
				if (FilesAppDatabase.getInstance().getGraphPassword() == null) {
					FilesAppDatabase.getInstance().insertGraphPassword(activity.password);
				} else {
					FilesAppDatabase.getInstance().updateGraphPassword(activity.password);
				}

				// Digits password
				if (FilesAppDatabase.getInstance().getPassword() == null) {
					// Only a first setup gets a digit password: the digits of the pattern
					// password, shown highlighted inside the success text.
					final String pin = activity.getString(R.string.box_yourkeyboardpassword)
									+ PatternUtil.digitsOnly(activity.password);
					
					final String digitPassword = PatternUtil.digitsOnly(activity.password);
					FilesAppDatabase.getInstance().insertPassword(digitPassword);

					activity.setPasswordSuccTxt.setText(FileUtils
									.highlightMatch(pin, digitPassword, activity.getResources().getColor(R.color.whats_textkey_color)));
					
				} else {
					// An existing digit password is kept, and the success text is hidden.
					activity.setPasswordSuccTxt.setVisibility(View.GONE);
				}

				// update UI
				activity.setPasswordProTxt.setText("");
				activity.progressIv.setBackgroundResource(R.drawable.box_setpassword_progress_bg_03);

				activity.resetSuccLayout.setVisibility(View.VISIBLE);
				activity.resetSuccLayout.setBackgroundColor(activity.getResources().getColor(R.color.allui_bg));
				activity.progressBar.setBackgroundColor(activity.getResources().getColor(R.color.allui_bg));
				activity.patternView.setVisibility(View.GONE);

				// Without a stored question the next button gets the set-question text.
				if (FilesAppDatabase.getInstance().getQuestion() == null) {
					activity.nextButton.setText(activity.getString(R.string.box_setqa_txt));
				}

				activity.vibrator.cancel();

			// Incorrect pattern
			} else {
				// Clearing password sends the next pattern back to the first-entry branch, so both
				// entries must be drawn again.
				activity.password = "";

				// update UI
				activity.setPasswordProTxt.setText(activity.getString(R.string.box_graphlock_txt));
				activity.progressIv.setBackgroundResource(R.drawable.box_setpassword_progress_bg_01);

				activity.vibrator.vibrate(500);

				activity.patternView.setDisplayMode(PatternState.Wrong);
				// The wrong pattern stays shown for 500 ms, the same length as the vibration,
				// before PatternResetTask clears it.
				new Handler().postDelayed(new PatternResetTask(this), 500);
			}
		}
	}
}

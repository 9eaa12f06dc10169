/*
 * OK button of the settings dialog. The two text fields mean different things by mode: in mode 0
 * they hold a new password and its repeat, in mode 1 a question and its answer, and both are saved
 * to FilesAppDatabase.
 */
package com.telletor.safebox;

import android.view.View;
import android.widget.EditText;

import com.telletor.common.FilesAppDatabase;

final class PasswordConfirmListener implements View.OnClickListener {

	final SafeBoxSettingActivity activity;
	private final int mode;
	private final EditText passwordInput;
	private final EditText confirmInput;

	PasswordConfirmListener(SafeBoxSettingActivity passwordManager, int modeno,
			EditText topInput, EditText bottomInput) {
		this.activity = passwordManager;
		mode = modeno;
		passwordInput = topInput;
		confirmInput = bottomInput;
	}

	@Override
	public final void onClick(View view) {
		switch (mode) {
		case 0:
			String originalPassword = passwordInput.getText().toString();
			String repeatPassword = confirmInput.getText().toString();
			// an empty password is not accepted
			if (!originalPassword.equals("")
					&& originalPassword.equals(repeatPassword)) {
				// If the fields are empty or differ, the dialog stays open and nothing is saved.
				activity.settingDialog.dismiss();
				FilesAppDatabase.getInstance().updatePassword(originalPassword);
			}
			break;
		case 1:
			// Mode 1 saves without any check, so an empty question or answer is stored as typed.
			activity.settingDialog.dismiss();
			String question = passwordInput.getText().toString();
			String answer = confirmInput.getText().toString();
			FilesAppDatabase.getInstance().updateQuestion(question);
			FilesAppDatabase.getInstance().updateAnswer(answer);
			break;
		// Any other mode does nothing and leaves the dialog open.
		default:
			break;
		}
	}
}

/*
 * Toggles the keyboard password label between plain text and masked input as the check box
 * changes.
 */
package com.telletor.safebox;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

final class SafeBoxPassWordVisibilityListener implements
        CompoundButton.OnCheckedChangeListener {

    final SafeBoxPassWordActivity activity;

    SafeBoxPassWordVisibilityListener(SafeBoxPassWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Checked shows the password as plain text; unchecked masks it again.
        if (isChecked) {
            activity.keyboardPasswordLab.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {
            activity.keyboardPasswordLab.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
    }

}

/*
 * Opens SafeBoxLosePasswordActivity when clicked and finishes the password screen.
 */
package com.telletor.safebox;

import android.content.Intent;
import android.view.View;

final class SafeBoxForgotPasswordClickListener implements View.OnClickListener {

    final SafeBoxPassWordActivity activity;

    SafeBoxForgotPasswordClickListener(SafeBoxPassWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, SafeBoxLosePasswordActivity.class));
        // Finishing removes the password screen from the back stack.
        activity.finish();
    }

}

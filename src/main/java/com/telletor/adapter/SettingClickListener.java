/*
 * Listener for the menu's settings button: a click opens MyPreferenceActivity through
 * startActivity, so no result comes back to the HomeActivity.
 */
package com.telletor.adapter;

import android.content.Intent;
import android.view.View;

import com.telletor.filemaster.HomeActivity;
import com.telletor.filemaster.MyPreferenceActivity;

final class SettingClickListener implements View.OnClickListener {

    private final HomeActivity activity;
    final LeftMenuAdapter adapter;

    SettingClickListener(LeftMenuAdapter leftMenuAdapter,HomeActivity activity) {
        this.adapter = leftMenuAdapter;
        this.activity = activity;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, MyPreferenceActivity.class);
        this.activity.startActivity(intent);
    }
}

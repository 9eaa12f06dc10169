/*
 * Listener for the menu's hotspot button: a click opens the system Wi-Fi settings screen through
 * the HomeActivity, using request code 0, so any result returns to that activity's
 * onActivityResult.
 */
package com.telletor.adapter;

import android.content.Intent;
import android.view.View;

import com.telletor.filemaster.HomeActivity;

final class HotspotClickListener implements View.OnClickListener {

    private final HomeActivity activity;
    final LeftMenuAdapter adapter;

    HotspotClickListener(LeftMenuAdapter leftMenuAdapter,HomeActivity activity) {
        this.adapter = leftMenuAdapter;
        this.activity = activity;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        this.activity.startActivityForResult(intent, 0);
    }
}

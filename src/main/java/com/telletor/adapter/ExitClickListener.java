/*
 * Listener for the menu's exit button: a click calls finish on the HomeActivity passed in, which
 * closes that activity.
 */
package com.telletor.adapter;

import android.view.View;

import com.telletor.filemaster.HomeActivity;

final class ExitClickListener implements View.OnClickListener {

    private final HomeActivity activity;
    final LeftMenuAdapter adapter;

    ExitClickListener(LeftMenuAdapter leftMenuAdapter, HomeActivity activity) {
        this.adapter = leftMenuAdapter;
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.finish();
    }
}

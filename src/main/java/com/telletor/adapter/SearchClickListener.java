/*
 * Listener for the menu's search button: a click starts FileSearchActivity for a result with
 * request code 101, which lets HomeActivity tell that result apart from its other requests.
 */
package com.telletor.adapter;

import android.content.Intent;
import android.view.View;

import com.telletor.filemaster.FileSearchActivity;
import com.telletor.filemaster.HomeActivity;

final class SearchClickListener implements View.OnClickListener {

    private final HomeActivity activity;
    final LeftMenuAdapter adapter;

    SearchClickListener(LeftMenuAdapter leftMenuAdapter, HomeActivity activity) {
        this.adapter = leftMenuAdapter;
        this.activity = activity;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, FileSearchActivity.class);
        activity.startActivityForResult(intent, 101);
    }
}

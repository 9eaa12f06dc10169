/*
 * Each time the left sliding menu opens, reads private preferences to decide whether the left menu
 * fragment shows its help popup.
 */
package com.telletor.filemaster;

import android.content.Context;
import android.content.SharedPreferences;

import com.slidingmenu.lib.SlidingMenu.OnOpenedListener;

final class HomeMenuOpenedListener implements OnOpenedListener {

    final HomeActivity activity;

    HomeMenuOpenedListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onOpened() {
        SharedPreferences prefs = activity.getSharedPreferences("LEFTMENU_HELP",
                Context.MODE_PRIVATE);
        boolean isShowed = prefs.getBoolean("LEFTMENU_HELP", false);
        if (!isShowed) {
            activity.leftMenuFragment.showHelpPopup();
        } else {
            // The popup shows when the help flag is unset, or when it is set and VERSION is not
            // 201. That includes the default 123 when no VERSION is stored. Neither key is written
            // here.
            final int version = prefs.getInt("VERSION", 123);
            if (version != 201) {
                activity.leftMenuFragment.showHelpPopup();
            }
        }
    }
}

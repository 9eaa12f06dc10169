/*
 * Sliding-menu close callback: each time the menu finishes closing, the home activity's
 * commitFragment runs.
 */
package com.telletor.filemaster;

import com.slidingmenu.lib.SlidingMenu.OnClosedListener;

final class HomeMenuClosedListener implements OnClosedListener {

    final HomeActivity activity;

    HomeMenuClosedListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClosed() {
        activity.commitFragment();
    }
}

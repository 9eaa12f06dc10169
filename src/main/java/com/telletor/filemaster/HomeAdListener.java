package com.telletor.filemaster;

import com.google.android.gms.ads.AdListener;

final class HomeAdListener extends AdListener {

    final HomeActivity activity;

    HomeAdListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdClosed() {
        // Every onAdClosed callback makes the activity reload its ad.
        activity.initAds();
    }

}

package com.telletor.filemaster;

import com.google.android.gms.ads.a_2;

final class HomeAdListener extends a_2 {

    final HomeActivity activity;

    HomeAdListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void c() {
        // Every c callback makes the activity reload its ad.
        activity.initAds();
    }

}

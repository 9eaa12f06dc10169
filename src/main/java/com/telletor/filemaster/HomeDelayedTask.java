package com.telletor.filemaster;

final class HomeDelayedTask implements Runnable {

    final HomeActivity activity;

    HomeDelayedTask(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Hands the activity to the static showInterstitial when the posted Runnable fires.
        HomeActivity.showInterstitial(activity);
    }
}

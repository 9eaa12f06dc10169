package com.telletor.filemaster;

/**
 * Scrolls the activity's pathScroll view to horizontal offset 20000 with no vertical offset,
 * whenever it is run.
 */
final class ChooseFilesScrollRunnable implements Runnable {
    final ChooseFilesActivity activity;

    ChooseFilesScrollRunnable(ChooseFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.pathScroll.scrollTo(20000, 0);
    }
}

/*
 * Background thread that saves the page view to TxtActivity.filePath and then calls
 * clearContentChanged, leaving the activity open.
 */
package com.telletor.filemaster;

final class TxtSaveThread extends Thread
{
    TxtSaveThread(TxtActivity txtactivity)
    {
        activity = txtactivity;
    }

    @Override
    public final void run()
    {
        activity.pageView.saveToFile(TxtActivity.filePath);
        TxtActivity.clearContentChanged(activity);
    }

    final TxtActivity activity;
}

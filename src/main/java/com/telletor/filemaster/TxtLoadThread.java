package com.telletor.filemaster;

/**
 * Saves the reader state for the current file off the UI thread.
 */
final class TxtLoadThread extends Thread
{
    TxtLoadThread(TxtActivity txtactivity)
    {
        activity = txtactivity;
    }

    @Override
    public final void run()
    {
        activity.reader.save(TxtActivity.currentFile);
        TxtActivity.access$2500(activity);
    }

    final TxtActivity activity;
}

/*
 * Timer task that posts empty message 1001 to TxtActivity's handler, so the work runs on the
 * handler's thread instead of the timer's.
 */
package com.telletor.filemaster;

import java.util.TimerTask;

final class PageRefreshTimerTask extends TimerTask
{
    PageRefreshTimerTask(TxtActivity txtactivity)
    {
        activity = txtactivity;
    }

    @Override
    public final void run()
    {
        activity.handler.sendEmptyMessage(1001);
    }

    final TxtActivity activity;
}

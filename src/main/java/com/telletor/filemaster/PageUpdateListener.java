/*
 * Syncs TxtActivity with the page view after each load callback. It copies the new page count into
 * the pager, the progress bar and the page label. Once loading has finished and an exit is
 * pending, it starts a TxtFinishThread.
 */
package com.telletor.filemaster;

import com.telletor.customview.LoadListener;

final class PageUpdateListener
    implements LoadListener
{
    PageUpdateListener(TxtActivity txtactivity)
    {
        activity = txtactivity;
    }

    @Override
    public final void onLoaded()
    {
        if(activity.pagerAdapter != null && !activity.loadingPages)
        {
            activity.pageCount = activity.pageView.getPageCount();
            activity.pagerAdapter.notifyDataSetChanged();
            // Reading progress as the percent of the one-based current page: for example, page 5
            // of 20 gives 25.
            int j = (activity.currentPage + 1) * 100 / activity.pageCount;
            activity.readProgressBar.setProgress(j);
            activity.pageNumText.setText((new StringBuilder(String.valueOf(activity.currentPage + 1))).append("/").append(activity.pageCount).toString());
        }
        if(activity.pageView.isFinished() && activity.exitPending)
            (new TxtFinishThread(this)).start();
    }

    final TxtActivity activity;
}

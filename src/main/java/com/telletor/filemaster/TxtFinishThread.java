/*
 * Background thread that writes the page view's content to TxtActivity.filePath, calls
 * clearContentChanged and dismisses the loading dialog. It then finishes the activity with fade-in
 * and slide-out-right transitions.
 */
package com.telletor.filemaster;

final class TxtFinishThread extends Thread
{
    TxtFinishThread(PageUpdateListener pageupdatelistener)
    {
        owner = pageupdatelistener;
    }

    @Override
    public final void run()
    {
        owner.activity.pageView.saveToFile(TxtActivity.filePath);
        TxtActivity.clearContentChanged(owner.activity);
        TxtActivity.dismissLoadingDialog(owner.activity);
        owner.activity.finish();
        owner.activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }

    final PageUpdateListener owner;
}

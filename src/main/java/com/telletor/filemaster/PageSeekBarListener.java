/*
 * Lets a 0–100 seek bar jump through TxtActivity's pages. Dragging shows the target page in
 * progressText, and releasing hides it and moves the pager there. All three handlers ignore events
 * while loadingPages is set.
 */
package com.telletor.filemaster;

import android.view.View;
import android.widget.SeekBar;

final class PageSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    PageSeekBarListener(TxtActivity txtactivity)
    {
        activity = txtactivity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean fromUser)
    {
        if(fromUser && !activity.loadingPages)
        {
            // Scales progress to a page number: for example, 250 pages at 37% gives 92. Integer
            // division can give 0, which is shown as page 1.
            i = activity.pageCount * i / 100;
            if(i == 0)
                i = 1;
            activity.progressText.setText((new StringBuilder(String.valueOf(i))).toString());
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar)
    {
        if(!activity.loadingPages)
            activity.progressText.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar)
    {
        if(!activity.loadingPages)
        {
            activity.progressText.setVisibility(View.GONE);
            activity.pageNumText.setText((new StringBuilder(String.valueOf(activity.currentPage + 1))).append("/").append(activity.pageCount).toString());
            int i = activity.pageCount * seekbar.getProgress() / 100;
            // The computed page is one-based, so item i - 1 is selected, with no scroll animation.
            activity.pager.setCurrentItem(i - 1, false);
        }
    }

    final TxtActivity activity;
}

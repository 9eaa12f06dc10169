/*
 * On message 1001 it prepares the reader layout, counts the pages and attaches the page adapter,
 * then hides the loading bar.
 */
package com.telletor.filemaster;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class TxtHandler extends Handler {
	final TxtActivity	activity;

	TxtHandler(TxtActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1001:
			activity.initLayoutPara();
			activity.initReader();
			// pageCount is set before the adapter is built and before the division below. With 4
			// pages the label reads "1/4" and the progress is 25.
			activity.pageCount = activity.pageView.getPageCount();
			activity.pagerAdapter = new TxtPagerAdapter(activity);
			activity.pager.setAdapter(activity.pagerAdapter);
			activity.loadingBar.setVisibility(View.GONE);
			activity.pageNumText.setText("" + 1 + "/" + activity.pageCount);
			activity.readProgressBar.setProgress(100 / activity.pageCount);
			break;
		default:
			break;
		}
	}
}

/*
 * Keeps the reader's progress bar, page label and currentPage in step with the pager. Scroll
 * callbacks are ignored.
 */
package com.telletor.filemaster;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
	final TxtActivity	activity;

	PageChangeListener(TxtActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public final void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public final void onPageSelected(int position) {
		// Page events are ignored while loadingPages is set.
		if (activity.loadingPages == false) {
			// Integer percent of pages reached. With 3 pages, position 0 gives 33 and position 2
			// gives 100. pageCount must not be zero here.
			int pro = ((position + 1) * 100) / activity.pageCount;
			activity.readProgressBar.setProgress(pro);
			activity.pageNumText.setText("" + (position + 1) + "/" + activity.pageCount);
			activity.currentPage = position;
		}
	}
}

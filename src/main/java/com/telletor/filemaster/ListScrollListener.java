package com.telletor.filemaster;

import android.view.View;
import android.widget.AbsListView;

/**
 * Remembers where the file list of each folder was left, as "position/offset" keyed by folder, so
 * loadDirectory can return to the same place when the folder is opened again.
 */
final class ListScrollListener implements AbsListView.OnScrollListener {
	final LocalFileManagerFragment fragment;

	ListScrollListener(LocalFileManagerFragment lfm) {
		super();
		this.fragment = lfm;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& fragment.currentDir != null) {
			View first = view.getChildAt(0);
			fragment.scrollPositions.put(fragment.currentDir, view.getFirstVisiblePosition() + "/"
					+ (first == null ? 0 : first.getTop()));
		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}

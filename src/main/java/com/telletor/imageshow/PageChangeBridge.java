package com.telletor.imageshow;

/**
 * Passes the support pager's page events on to the owner's PageChangeListener, adding the page
 * being left to onPageSelected and a drag-start call when the user begins dragging.
 */
final class PageChangeBridge implements android.support.v4.view.ViewPager.OnPageChangeListener {

	private final ViewPager pager;

	PageChangeBridge(ViewPager pager) {
		this.pager = pager;
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		int oldPosition = pager.lastPosition;
		pager.lastPosition = position;
		pager.pageChangeListener.onPageSelected(position, oldPosition);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			pager.pageChangeListener.onPageDragStart();
		}
		pager.pageChangeListener.onPageScrollStateChanged(state);
	}
}

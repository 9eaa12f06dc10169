package com.telletor.imageshow;

/**
 * Page events of imageshow.ViewPager.
 */
public interface PageChangeListener {

	/** The user started dragging a page. */
	void onPageDragStart();

	/** state is one of ViewPager.SCROLL_STATE_IDLE (0), DRAGGING (1) or SETTLING (2). */
	void onPageScrollStateChanged(int state);

	/** position is the newly selected page and oldPosition the page that was selected before. */
	void onPageSelected(int position, int oldPosition);
}

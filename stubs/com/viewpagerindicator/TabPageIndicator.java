/*
 * Stand-in for ViewPagerIndicator's TabPageIndicator (the served library has no setTextSize(int)):
 * a horizontal strip with one tab per page of the bound ViewPager, titled from the adapter's
 * getPageTitle. Tapping a tab shows its page; the current tab is selected, coloured and underlined.
 * The pager's page events are passed on to the listener given in setOnPageChangeListener.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab colours, padding and the underline are fixed in code here, while the library's tabs take
 * their look from the theme's TabPageIndicator style.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private static final int SELECTED_COLOR = 0xFF0099CC;
	private static final int NORMAL_COLOR = 0xFF808080;

	private final LinearLayout tabLayout;
	private final Paint underlinePaint = new Paint();
	private final int underlineHeight;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int selectedIndex = 0;
	/* Text size of the tabs in sp; 0 keeps the TextView default. */
	private int textSize = 0;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		underlinePaint.setColor(SELECTED_COLOR);
		underlineHeight = Math.round(3 * getResources().getDisplayMetrics().density);
	}

	public void setViewPager(ViewPager pager) {
		if(viewPager == pager) {
			return;
		}
		if(viewPager != null) {
			viewPager.setOnPageChangeListener(null);
		}
		viewPager = pager;
		pager.setOnPageChangeListener(this);
		selectedIndex = pager.getCurrentItem();
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void setTextSize(int size) {
		textSize = size;
		for(int i = 0; i < tabLayout.getChildCount(); i++) {
			((TextView)tabLayout.getChildAt(i)).setTextSize(size);
		}
	}

	/* Rebuilds the tabs from the pager's adapter, e.g. after pages or titles change. */
	public void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		// A pager without an adapter gives an empty strip in this stub, whereas the library's
		// setViewPager throws IllegalStateException.
		int count = adapter == null ? 0 : adapter.getCount();
		float density = getResources().getDisplayMetrics().density;
		for(int i = 0; i < count; i++) {
			// Only the page title is shown here; the library also adds the icon when the adapter
			// is an IconPagerAdapter.
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(true);
			tab.setEllipsize(TextUtils.TruncateAt.END);
			tab.setPadding(Math.round(16 * density), Math.round(10 * density), Math.round(16 * density), Math.round(10 * density));
			if(textSize > 0) {
				tab.setTextSize(textSize);
			}
			tab.setFocusable(true);
			tab.setOnClickListener(new TabClickListener(i));
			tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		if(selectedIndex >= count) {
			selectedIndex = Math.max(0, count - 1);
		}
		markSelected(selectedIndex);
		requestLayout();
	}

	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		markSelected(item);
	}

	private void markSelected(int item) {
		selectedIndex = item;
		for(int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tab = (TextView)tabLayout.getChildAt(i);
			boolean selected = i == item;
			tab.setSelected(selected);
			tab.setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
			tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
		}
		final View tab = tabLayout.getChildAt(item);
		if(tab != null) {
			// Scrolls the strip so the current tab sits in the middle once it has been laid out.
			post(new Runnable() {
				public void run() {
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View tab = tabLayout.getChildAt(selectedIndex);
		if(tab != null) {
			int left = tabLayout.getLeft() + tab.getLeft();
			canvas.drawRect(left, getHeight() - underlineHeight, left + tab.getWidth(), getHeight(), underlinePaint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if(listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		markSelected(position);
		if(listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if(listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	private final class TabClickListener implements View.OnClickListener {
		private final int index;

		TabClickListener(int index) {
			this.index = index;
		}

		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}
}

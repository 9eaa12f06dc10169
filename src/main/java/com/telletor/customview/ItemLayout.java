/*
 * Shows a path as a horizontal row of text segments, one per entry in mpaths. updatalayout
 * rebuilds the row: every entry but the last becomes an underlined segment followed by ">" and
 * gets a click listener built with its index, while the last is plain; itemviews holds the segment
 * views in the same order as mpaths. click cuts the path after a clicked segment and rebuilds, and
 * addNewView appends an entry and rebuilds.
 */
package com.telletor.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telletor.iFileApp.R;

import java.util.ArrayList;
import java.util.List;

public class ItemLayout extends LinearLayout {

	ViewPager ViewPager_parent;

	/** 点击事件的回调 */
	ItemClickListener itemClickListener;

	/** 存放每一级路径的View集合 */
	private List itemviews;
	private float textsize = 15;

	private Context mcontext;

	private List mpaths = new ArrayList();

	public ItemLayout(final Context context) {
		super(context);
		init(context);
	}

	public ItemLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Collects entries up to and including the clicked segment, so with path [a, b, c] a click on
	 * b rebuilds the row as [a, b]; a view not in itemviews changes nothing.
	 */
	final void click(final View view) {
		final List list = new ArrayList();
		for (int i = 0; i < itemviews.size(); i++) {
			list.add((String) mpaths.get(i));
			if (view.equals(itemviews.get(i))) {
				updatalayout(list);
				break;
			}
		}
	}

	/** 新建末尾的Textview */
	public void addLastView(final String item) {
		final LinearLayout linlayout = new LinearLayout(mcontext);

		linlayout.setOrientation(LinearLayout.HORIZONTAL);
		linlayout.setGravity(Gravity.CENTER_VERTICAL);

		final TextView textview = new TextView(mcontext);

		textview.setPadding(4, 8, 4, 8);
		textview.setBackgroundResource(R.drawable.button_selector);
		textview.setText(item);
		textview.setTextSize(textsize);
		textview.setTextColor(Color.WHITE);

		linlayout.addView(textview);

		addView(linlayout);

		itemviews.add(textview);
	}

	/** 添加一个新的路径显示 */
	public void addNewView(final String item) {
		// updatalayout copies the list into a new mpaths before clearing, so passing mpaths itself
		// keeps its contents.
		mpaths.add(item);
		updatalayout(mpaths);
	}

	/** 新建View */
	public void addView(final String item) {
		final LinearLayout linlayout = new LinearLayout(mcontext);
		linlayout.setOrientation(LinearLayout.HORIZONTAL);
		linlayout.setGravity(Gravity.CENTER_VERTICAL);

		final TextView itemview = new TextView(mcontext);
		itemview.setBackgroundResource(R.drawable.button_selector);
		itemview.setPadding(4, 8, 4, 8);
		itemview.setText(item);
		itemview.setTextSize(textsize);
		itemview.setTextColor(Color.WHITE);
		itemview.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// Touch handling goes to a ParentTouchListener built with this layout.
		itemview.setOnTouchListener(new ParentTouchListener(this));

		final TextView text = new TextView(mcontext);
		text.setPadding(8, 8, 8, 8);
		text.setText(">");
		text.setTextColor(Color.WHITE);

		linlayout.addView(itemview);
		linlayout.addView(text);

		addView(linlayout);

		itemviews.add(itemview);
	}

	public void init(final Context context) {
		mcontext = context;
		// Replaces the default of 15 with the value from resources.
		textsize = mcontext.getResources().getInteger(R.integer.ItemLayout_textsize);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Created here, so both constructors call init before any segment can be added.
		itemviews = new ArrayList();
	}

	public void initViewPager(final ViewPager ViewPager_parent) {
		this.ViewPager_parent = ViewPager_parent;
	}

	/** 设置View的点击事件的接口 */
	public void setItemClickListener(final ItemClickListener l) {
		itemClickListener = l;
	}

	/** 刷新视图显示 */
	public void updatalayout(final List list) {
		// Null or empty input leaves the current row untouched.
		if (list == null || list.size() == 0) {
			return;
		}

		mpaths = new ArrayList();
		mpaths.addAll(list);
		itemviews.clear();
		removeAllViews();
		// For [a, b, c], a and b get separators and listeners 0 and 1, and c is added last without
		// either.
		for (int i = 0; i < mpaths.size() - 1; i++) {
			addView((String) mpaths.get(i));
		}
		addLastView((String) mpaths.get(mpaths.size() - 1));
		for (int j = 0; j < itemviews.size() - 1; j++) {
			((TextView) itemviews.get(j)).setOnClickListener(new PositionClickListener(this, j));
		}
	}

}

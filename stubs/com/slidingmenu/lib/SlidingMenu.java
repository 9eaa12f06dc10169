/*
 * Stand-in for the SlidingMenu library (not served): a container with a menu view behind and the
 * content view above. showMenu() moves the content aside so the menu shows, leaving behindOffset
 * px of content visible with the shadow drawn at its edge; showContent() covers the menu again.
 * The switch is immediate (no animation, no dragging); tapping the visible content strip while
 * the menu shows closes it. Opened/closed listeners are posted after each state change.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {

	/* The menu sits at the left edge, the content moves to the right. */
	public static final int LEFT = 0;
	/* Touch modes for the content view: from the edge only, or from anywhere. */
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout behind;
	private final FrameLayout above;
	private boolean menuShowing = false;
	private int behindOffset = 0;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private float fadeDegree = 0f;
	private boolean fadeEnabled = false;
	private Drawable shadowDrawable;
	private int shadowWidth = 0;
	private OnOpenedListener openedListener;
	private OnClosedListener closedListener;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		behind.setVisibility(View.INVISIBLE);
		addView(behind);
		addView(above);
	}

	/* Puts the view in the menu (behind) container, replacing any earlier one. */
	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/* Puts the view in the content (above) container, replacing any earlier one. */
	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/* Only LEFT exists here, so the layout always puts the menu at the left edge. */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/* Stored only: without dragging, no touch mode changes what shows. */
	public void setTouchModeAbove(int touchMode) {
		this.touchModeAbove = touchMode;
	}

	/* How many px of the content stay visible while the menu shows. */
	public void setBehindOffset(int offset) {
		this.behindOffset = offset;
		requestLayout();
	}

	public void setShadowDrawable(int resId) {
		this.shadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		this.shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	/* Stored only: the fade darkens the menu while it slides, and the switch here never slides. */
	public void setFadeDegree(float degree) {
		this.fadeDegree = degree;
	}

	public void setFadeEnabled(boolean enabled) {
		this.fadeEnabled = enabled;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		this.openedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		this.closedListener = listener;
	}

	public boolean isFirstMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		if(menuShowing) {
			return;
		}
		menuShowing = true;
		behind.setVisibility(View.VISIBLE);
		requestLayout();
		invalidate();
		post(new Runnable() {
			public void run() {
				if(openedListener != null) {
					openedListener.onOpened();
				}
			}
		});
	}

	public void showContent() {
		if(!menuShowing) {
			return;
		}
		menuShowing = false;
		behind.setVisibility(View.INVISIBLE);
		requestLayout();
		invalidate();
		post(new Runnable() {
			public void run() {
				if(closedListener != null) {
					closedListener.onClosed();
				}
			}
		});
	}

	public void toggle() {
		if(menuShowing) {
			showContent();
		}
		else {
			showMenu();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int menuWidth = Math.max(0, width - behindOffset);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		behind.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY), heightSpec);
		above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int menuWidth = behind.getMeasuredWidth();
		behind.layout(0, 0, menuWidth, height);
		int left = menuShowing ? menuWidth : 0;
		above.layout(left, 0, left + width, height);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The shadow lies just left of the content's edge, over the menu's right side.
		if(menuShowing && shadowDrawable != null && shadowWidth > 0) {
			int edge = above.getLeft();
			shadowDrawable.setBounds(edge - shadowWidth, 0, edge, getHeight());
			shadowDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return menuShowing && ev.getX() >= above.getLeft();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(!menuShowing) {
			return false;
		}
		if(ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getX() >= above.getLeft()) {
			showContent();
		}
		return true;
	}
}

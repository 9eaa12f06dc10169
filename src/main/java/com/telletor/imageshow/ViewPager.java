package com.telletor.imageshow;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.util.AttributeSet;

/**
 * Support ViewPager that reports page changes to a PageChangeListener, which is also told the page
 * being left and when a drag starts.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	PageChangeListener pageChangeListener;

	/** Last page reported to pageChangeListener; handed over as the previous page on the next change. */
	int lastPosition;

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPageChangeListener(PageChangeListener listener) {
		pageChangeListener = listener;
		lastPosition = getCurrentItem();
		setOnPageChangeListener(new PageChangeBridge(this));
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.position = lastPosition;
		return state;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		lastPosition = savedState.position;
	}

	/**
	 * Holds the support pager's own state as its super state, plus the last reported page.
	 */
	public static class SavedState extends BaseSavedState {

		public static final Parcelable.Creator CREATOR = ParcelableCompat.newCreator(new ViewPagerSavedStateCreator());

		int position;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in, ClassLoader loader) {
			// The super state is the support pager's state, so it is read with the app's loader.
			super((Parcelable) in.readParcelable(loader != null ? loader : ViewPager.class.getClassLoader()));
			position = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(position);
		}
	}
}

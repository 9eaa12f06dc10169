/*
 * Builds the settings list rows from activity.items and uses each item's id as the row id. Row 909
 * shows a subtitle and a checkbox whose state comes from FilesAppDatabase.getErrTime; all other
 * rows hide both.
 */
package com.telletor.safebox;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telletor.common.FilesAppDatabase;
import com.telletor.iFileApp.R;

final class SettingAdapter extends BaseAdapter {

	final SafeBoxSettingActivity activity;

	SettingAdapter(SafeBoxSettingActivity setting) {
		this.activity = setting;
	}

	@Override
	public final int getCount() {
		return activity.items.size();
	}

	@Override
	public final Object getItem(int idx) {
		// getItem always returns null, so callers must use getItemId, as SettingItemClickListener
		// does.
		return null;
	}

	@Override
	public final long getItemId(int idx) {
		return activity.items.get(idx).id;
	}

	@Override
	public final View getView(int idx, View view, ViewGroup vg) {
		// A new view is inflated on every call and the passed-in view is not reused.
		view = LayoutInflater.from(activity).inflate(
				R.layout.safebox_setting_cell, null);
		TextView textView = (TextView) view.findViewById(R.id.setting_menus_txt);
		TextView subtitleView = (TextView) view
				.findViewById(R.id.setting_menus_subtxt);
		ImageView arrowView = (ImageView) view.findViewById(R.id.setting_menus_arrow);
		ImageView checkboxView = (ImageView) view.findViewById(R.id.box_setting_checkbox);

		if (activity.items.get(idx).id == 909) {
			textView.setPadding(0, 10, 0, 0);
			subtitleView.setPadding(0, 0, 0, 10);

			arrowView.setVisibility(View.GONE);
			// Both -1 and -2 show unchecked; any other value, such as the 0 written by a toggle,
			// shows checked.
			if (FilesAppDatabase.getInstance().getErrTime() != -1
					&& FilesAppDatabase.getInstance().getErrTime() != -2) {
				checkboxView.setBackgroundResource(R.drawable.box_showpassword_check_on);
			} else {
				checkboxView.setBackgroundResource(R.drawable.box_showpassword_check);
			}
		} else {
			subtitleView.setVisibility(View.GONE);
			checkboxView.setVisibility(View.GONE);
		}

		view.setBackgroundResource(R.drawable.safebox_listview_selector);
		textView.setText(activity.items.get(idx).title);
		return view;
	}
}

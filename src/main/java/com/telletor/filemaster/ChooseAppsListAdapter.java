/*
 * Builds one list row per entry of the activity's appList, showing the app icon, name, version,
 * APK size and last update time, and styles each row by whether that app is in selectedList.
 * ChooseAppsItemClickListener toggles selectedList and calls notifyDataSetChanged, so the list
 * view calls getView again and each row is restyled from the current selection. The adapter keeps
 * no state of its own and reads the activity's lists on every call.
 */
package com.telletor.filemaster;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telletor.common.AppInfo;
import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;

import java.io.File;
import java.text.SimpleDateFormat;

public final class ChooseAppsListAdapter extends BaseAdapter {
	final ChooseAppsActivity activity;

	protected ChooseAppsListAdapter(ChooseAppsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		// The row count follows appList, so every change to appList must be followed by
		// notifyDataSetChanged.
		return activity.appList.size();
	}

	@Override
	public final Object getItem(int arg0) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A non-null convertView is a recycled row that last showed another position, so every
		// view below is set again on each call.
		if (convertView == null)
			convertView = activity.getLayoutInflater().inflate(
					R.layout.app_listview_cell, null);
		ImageView appIcon = (ImageView) convertView
				.findViewById(R.id.app_icon);
		TextView appName = (TextView) convertView
				.findViewById(R.id.lab_file);
		TextView timeView = (TextView) convertView
				.findViewById(R.id.lab_time);
		TextView sizeLabel = (TextView) convertView
				.findViewById(R.id.lab_size);
		TextView versionView = (TextView) convertView
				.findViewById(R.id.lab_version);
		ImageView selectIcon = (ImageView) convertView.findViewById(R.id.select_icon);
		RelativeLayout selectCheck = (RelativeLayout) convertView.findViewById(R.id.select_check);
		// The tick icon is shown on every row, and only its drawable changes with the selection.
		selectIcon.setVisibility(View.VISIBLE);
		AppInfo appInfo = activity.appList.get(position);
		// Selection is tested by AppInfo equality against selectedList, the same check the click
		// listener uses.
		if (activity.selectedList.contains(appInfo)) {
			selectCheck.setBackgroundColor(activity.getResources().getColor(R.color.select_on_color));
			selectIcon.setBackgroundResource(R.drawable.item_selected);
			appName.setTextColor(Color.WHITE);
			timeView.setTextColor(Color.WHITE);
			sizeLabel.setTextColor(Color.WHITE);
			versionView.setTextColor(Color.WHITE);
		} else {
			// Every style set in the selected branch is reset here, because a recycled row may
			// still carry the white text and highlight of a selected app.
			selectCheck.setBackgroundResource(R.drawable.listview_selector);
			selectIcon.setBackgroundResource(R.drawable.item_unselected);
			appName.setTextColor(activity.getResources().getColorStateList(R.color.cell_text_selector));
			timeView.setTextColor(activity.getResources().getColorStateList(R.color.cell_subtext_selector));
			sizeLabel.setTextColor(activity.getResources().getColorStateList(R.color.cell_subtext_selector));
			versionView.setTextColor(activity.getResources().getColorStateList(R.color.cell_text_selector));
		}
		final ImageLoader imageLoader = ImageLoader.getInstance();
		String imageUrl;
		// The cached icon is loaded only when showThumbnails is set and the file exists. Otherwise
		// the generic APK icon is shown.
		if (ScanManager.getInstance().showThumbnails) {
			// The cache file name is the MD5 of the APK path, so each APK maps to one file in
			// tempFolder.
			String thumbUrl = FileUtils.md5(appInfo.sourcePath);
			final String thumbPath = ScanManager.tempFolder + "/"
					+ thumbUrl;
			File icon = new File(thumbPath);
			if (icon.exists()) {
				imageUrl = "file://" + thumbPath;
				imageLoader.displayImage(imageUrl, appIcon,
						ScanManager.getInstance().imageOptions);
			} else {
				// The icon is set explicitly even here, because a recycled row would otherwise
				// keep the previous app's image.
				appIcon.setImageResource(R.drawable.apkicon);
			}
		} else {
			appIcon.setImageResource(R.drawable.apkicon);
		}
		appName.setText(appInfo.appName);
		// lab_version shows versionName, and lab_time (timeView) shows the update time.
		versionView.setText(appInfo.versionName);
		// Size is the length of the APK file at sourcePath.
		sizeLabel.setText(FileUtils.formatFileSize(new File(appInfo.sourcePath).length()));
		// A lastUpdateTime never set shows the epoch start in the default time zone.
		String updateTime =  new SimpleDateFormat(
				"yyyy-MM-dd HH:mm").format(appInfo.lastUpdateTime);
		timeView.setText(updateTime);

		return convertView;
	}
}

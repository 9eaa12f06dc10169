/*
 * Lists apps with their cache size, each row an AppInfo shown as a stored icon, the app name and a
 * colour-coded size. The adapter keeps its own ArrayList copy of the list it is given. setItems
 * swaps that copy's contents and redraws the list.
 */
package com.telletor.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telletor.common.AppInfo;
import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class CacheAdapter extends BaseAdapter {
	private Context context;
	private List items;

	public CacheAdapter(Context context, List items) {
		this.context = context;
		// A private copy, so later changes to the caller's list show only after setItems.
		this.items = new ArrayList();
		this.items.addAll(items);
	}

	@SuppressWarnings("unchecked")
	public final void setItems(List items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		CacheHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_cacheclean_listview_cell, null);
			holder = new CacheHolder(this);
			holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.app_name);
			holder.sizeText = (TextView) convertView
					.findViewById(R.id.app_cache);
			convertView.setTag(holder);
		} else {
			holder = (CacheHolder) convertView.getTag();
		}
		convertView.setBackgroundResource(R.drawable.listview_selector);
		AppInfo appInfo = (AppInfo) items.get(position);
		// The icon file is named by the md5 of the package name inside ScanManager.tempFolder;
		// without that file the stock apkicon is used.
		String iconPath = ScanManager.tempFolder + "/"
				+ FileUtils.md5(appInfo.packageName);
		File iconfile = new File(iconPath);
		if (iconfile.exists()) {
			ImageLoader.getInstance().displayImage("file://" + iconPath,
					holder.icon, ScanManager.getInstance().imageOptions);
		} else {
			holder.icon.setImageResource(R.drawable.apkicon);
		}
		holder.nameText.setText(appInfo.appName);
		holder.sizeText.setText(Formatter.formatFileSize(this.context,
				Math.max(appInfo.totalSize, 0L)));
		// Thresholds are in bytes: below 5,242,880 (5 MiB) uses menu_color, from there up to
		// 10,485,760 exclusive uses cachesize_middle_color, and anything larger is red. For
		// example 7,340,032 bytes (7 MiB) gets the middle colour. Every size, negatives included,
		// meets exactly one branch, so a recycled row never keeps a stale colour.
		if (appInfo.totalSize < 5*1024*1024) {
			holder.sizeText.setTextColor(context.getResources().getColor(
					R.color.menu_color));
		}
		if (appInfo.totalSize >= 5*1024*1024 && appInfo.totalSize < 10*1024*1024) {
			holder.sizeText.setTextColor(context.getResources().getColor(
					R.color.cachesize_middle_color));
		} else if (appInfo.totalSize >= 10*1024*1024) {
			holder.sizeText.setTextColor(0xFFFF0000);
		}
		return convertView;
	}
}

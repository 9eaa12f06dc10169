/*
 * List adapter that draws each entry of its AppFragment's appInfos as a row with icon and name,
 * plus version, APK size and last update time while ScanManager's showFileInfo is on. Each getView
 * call reads the fragment's selectionMode and selectedApps and the ScanManager flags afresh, so a
 * redraw reflects their current values. Rows are recycled, so each visual property is set on every
 * pass.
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
import com.telletor.common.ScanManager;
import com.telletor.common.AppInfo;
import com.telletor.common.FileUtils;
import com.telletor.iFileApp.R;

import java.io.File;
import java.text.SimpleDateFormat;

public final class AppListAdapter extends BaseAdapter 
{
	final AppFragment fragment;
	
	protected AppListAdapter(AppFragment appFragment) 
	{
		this.fragment = appFragment;
	}

	public final int getCount() 
	{
		return this.fragment.appInfos.size();
	}

	/**
	 * Always null; getView reads appInfos by position directly.
	 */
	public final Object getItem(int position) 
	{
		return null;
	}

	public final long getItemId(int position) 
	{
		return 0L;
	}

	public final View getView(int position, View view, ViewGroup parent) 
	{
		// A new row is inflated only when none is recycled; a reused row still carries the
		// previous item's colors and visibility, which is why every branch below sets them
		// explicitly.
		if (view == null)
			view = this.fragment.getActivity().getLayoutInflater().inflate(R.layout.app_listview_cell, null);

		ImageView iconView = (ImageView)view.findViewById(R.id.app_icon);
		TextView nameView = (TextView)view.findViewById(R.id.lab_file);
		TextView timeView = (TextView)view.findViewById(R.id.lab_time);
		TextView sizeView = (TextView)view.findViewById(R.id.lab_size);
		TextView versionView = (TextView)view.findViewById(R.id.lab_version);
		ImageView selectIcon = (ImageView)view.findViewById(R.id.select_icon);
		RelativeLayout selectLayout = (RelativeLayout)view.findViewById(R.id.select_check);
		RelativeLayout detailLayout = (RelativeLayout)view.findViewById(R.id.detail_layout);
		
		if (this.fragment.selectionMode)
			selectIcon.setVisibility(View.VISIBLE);
		else
			selectIcon.setVisibility(View.GONE);
		
		// With showFileInfo off the detail block is hidden, and the check at the end of this
		// method then leaves its texts unchanged.
		if (ScanManager.getInstance().showFileInfo)
			detailLayout.setVisibility(View.VISIBLE);
		else
			detailLayout.setVisibility(View.GONE);
		
		AppInfo appInfo = (AppInfo)this.fragment.appInfos.get(position);
		// Only selectLayout's background follows the selection, while all four texts switch
		// between white and their selector color lists.
		if (this.fragment.selectedApps.contains(appInfo))
		{
			selectLayout.setBackgroundColor(this.fragment.getResources().getColor(R.color.select_on_color));
			selectIcon.setBackgroundResource(R.drawable.item_selected);
			nameView.setTextColor(Color.WHITE);
			timeView.setTextColor(Color.WHITE);
			sizeView.setTextColor(Color.WHITE);
			versionView.setTextColor(Color.WHITE);
		}
		else
		{
			selectLayout.setBackgroundResource(R.drawable.listview_selector);
			selectIcon.setBackgroundResource(R.drawable.item_select_selector);
			nameView.setTextColor(this.fragment.getResources().getColorStateList(R.color.cell_text_selector));
			timeView.setTextColor(this.fragment.getResources().getColorStateList(R.color.cell_subtext_selector));
			sizeView.setTextColor(this.fragment.getResources().getColorStateList(R.color.cell_subtext_selector));
			versionView.setTextColor(this.fragment.getResources().getColorStateList(R.color.cell_text_selector));
		}
		
		// Cached icons are used only while showThumbnails is set; otherwise, or when no md5-named
		// file exists in tempFolder, the generic APK icon is shown.
		if (ScanManager.getInstance().showThumbnails)
		{
			String str = FileUtils.md5(appInfo.sourcePath);
			String filePath = new StringBuilder(String.valueOf(ScanManager.tempFolder)).append("/").append(str).toString();
			
			if (new File(filePath).exists())
			{
				ImageLoader.getInstance().displayImage("file://" + filePath, iconView, ScanManager.getInstance().imageOptions);
			}
			else
			{
				iconView.setImageResource(R.drawable.apkicon);
			}
		}
		else
		{
			iconView.setImageResource(R.drawable.apkicon);
		}
		
		nameView.setText(appInfo.appName);
		// Size is the current length of the APK file at sourcePath, formatted by
		// FileUtils.formatFileSize; lastUpdateTime is formatted as epoch milliseconds in the
		// default time zone with the pattern yyyy-MM-dd HH:mm.
		if (ScanManager.getInstance().showFileInfo)
		{
			versionView.setText(appInfo.versionName);
			String str2 = FileUtils.formatFileSize(new File(appInfo.sourcePath).length());
			sizeView.setText(str2);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			timeView.setText(simpleDateFormat.format(Long.valueOf(appInfo.lastUpdateTime)));
		}
		
		return view;
	}
}

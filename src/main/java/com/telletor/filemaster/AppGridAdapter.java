/*
 * Grid adapter that draws each entry of its AppFragment's appInfos as a cell with name, icon and
 * selection marker. Each getView call reads the fragment's selectionMode and selectedApps and
 * ScanManager's showThumbnails afresh, so a redraw shows their current values; the adapter keeps
 * no state of its own.
 */
package com.telletor.filemaster;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telletor.common.ScanManager;
import com.telletor.common.AppInfo;
import com.telletor.common.FileUtils;
import com.telletor.iFileApp.R;

import java.io.File;

public final class AppGridAdapter extends BaseAdapter 
{
	final AppFragment fragment;
	
	protected AppGridAdapter(AppFragment appFragment) 
	{
		this.fragment = appFragment;
	}

	public final int getCount() 
	{
		return this.fragment.appInfos.size();
	}

	/**
	 * Always null; getView reads entries from fragment.appInfos by position itself.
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
		// A recycled cell keeps the previous item's look, so the branches below set every visual
		// property each time.
		if (view == null)
			view = this.fragment.getActivity().getLayoutInflater().inflate(R.layout.gridview_cell, null);

		TextView nameView = (TextView)view.findViewById(R.id.filename);
		ImageView iconView = (ImageView)view.findViewById(R.id.fileicon);
		ImageView selectIcon = (ImageView)view.findViewById(R.id.select_icon);
		
		if (this.fragment.selectionMode)
			selectIcon.setVisibility(View.VISIBLE);
		else
			selectIcon.setVisibility(View.GONE);

		AppInfo appInfo = (AppInfo)this.fragment.appInfos.get(position);
		
		// Selected cells get the solid select color and white text; others go back to the selector
		// drawables and color list.
		if (this.fragment.selectedApps.contains(appInfo))
		{
			view.setBackgroundColor(this.fragment.getResources().getColor(R.color.select_on_color));
			selectIcon.setBackgroundResource(R.drawable.item_selected);
			nameView.setTextColor(Color.WHITE);
		}
		else
		{
			view.setBackgroundResource(R.drawable.listview_selector);
			selectIcon.setBackgroundResource(R.drawable.item_select_selector);
			nameView.setTextColor(this.fragment.getResources().getColorStateList(R.color.cell_text_selector));
		}

		// The cached icon is looked up only while showThumbnails is set; the file name is md5 of
		// the APK path in tempFolder, and the generic icon is used when it is missing.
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
		return view;
	}
}

/*
 * Shows the fragment's fileList as an expandable list with six fixed groups, headed by the folder,
 * document, audio, image, video and other strings. FileUtils.categorizeFiles turns the flat list
 * into a list of per-group File lists. Every child and count lookup indexes that result by group
 * position, so it must hold at least six lists in the same order as headerText. replaceFiles
 * rebuilds the groups from a new list, and the fragment's selectedFiles and inSelectionMode drive
 * the highlighting of each child row.
 */
package com.telletor.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telletor.common.FileThumbnailLoader;
import com.telletor.common.FileUtils;
import com.telletor.filemaster.LocalFileManagerFragment;
import com.telletor.iFileApp.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

public final class FolderTreeAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LocalFileManagerFragment fileManager;
	/**
	 * The group count comes from this array's length, so it fixes the number of groups however
	 * many lists categorizeFiles returns.
	 */
	private String[] headerText;
	private LayoutInflater inflater;
	private List items;

	public FolderTreeAdapter(Context context,LocalFileManagerFragment fm) {
		this.context = context;
		this.fileManager = fm;
		Resources res = this.context.getResources();
		this.inflater = LayoutInflater.from(context);
		this.headerText = new String[] {
				res.getString(R.string.folder),
				res.getString(R.string.document),
				res.getString(R.string.audio),
				res.getString(R.string.image),
				res.getString(R.string.video),
				res.getString(R.string.other)
		};
		this.items = FileUtils.categorizeFiles(this.fileManager.fileList);
	}

	/**
	 * location is the group index and child is the index within that group.
	 */
	public final File getChildFile(int location, int child) {
		return (File) ((List) this.items.get(location)).get(child);
	}
	
	public final List replaceFiles(List fileList){
		// Empties the old group list in place before replacing it, so a caller still holding a
		// list returned earlier sees it become empty.
		this.items.clear();
		// The caller's list is handed over as is, not copied, before it is categorized.
		FileUtils.removeMissingFiles(fileList);
		this.items = FileUtils.categorizeFiles(fileList);
		return this.items;
	}

	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		return getChildFile(groupPosition, childPosition);
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public final View getChildView(int location, int child, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ImageView iconView;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.listview_cell, null);
			iconView = (ImageView) convertView.findViewById(R.id.app_icon);
		} else {
			// Child rows keep no holder, so every view is found again by id. The pending image
			// load for the previous file is cancelled first so it cannot overwrite this row's
			// icon.
			iconView = (ImageView) convertView.findViewById(R.id.app_icon);
			ImageLoader.getInstance().cancelDisplayTask(iconView);
		}
		TextView nameText = (TextView) convertView
				.findViewById(R.id.lab_file);
		TextView dateText = (TextView) convertView.findViewById(R.id.lab_time);
		TextView sizeText = (TextView) convertView.findViewById(R.id.lab_size);
		RelativeLayout checkbackgroud = (RelativeLayout) convertView.findViewById(R.id.select_check);
		ImageView checkIcon = (ImageView) convertView.findViewById(R.id.select_icon);

		RelativeLayout iconbackgroud = (RelativeLayout) convertView.findViewById(R.id.file_img_bglayout);
		convertView.setBackgroundResource(R.drawable.listview_selector);
		
		if(fileManager.inSelectionMode){
			checkIcon.setVisibility(View.VISIBLE);
		}else{
			checkIcon.setVisibility(View.GONE);
		}
		
		File selectedFile = (File) ((List) this.items
				.get(location)).get(child);
		// Selected rows use white text. Both branches reset every colour,
		// because views are recycled.
		if(fileManager.selectedFiles.contains(selectedFile)){
			checkbackgroud.setBackgroundColor(context.getResources().getColor(R.color.select_on_color));
			checkIcon.setBackgroundResource(R.drawable.item_selected);
			nameText.setTextColor(Color.WHITE);
			dateText.setTextColor(Color.WHITE);
			sizeText.setTextColor(Color.WHITE);
		}else{
			checkbackgroud.setBackgroundColor(context.getResources().getColor(R.color.nullcolor));
			checkIcon.setBackgroundResource(R.drawable.item_select_selector);
			nameText.setTextColor(context.getResources().getColorStateList(
					R.color.cell_text_selector));
			dateText.setTextColor(context.getResources().getColorStateList(
					R.color.cell_subtext_selector));
			sizeText.setTextColor(context.getResources().getColorStateList(
					R.color.cell_subtext_selector));
		}
		// Directories get the folder icon and an empty size text, cleared so a reused row does not
		// show an earlier file's size. Other files show FileUtils.formatFileSize of their length
		// and go through FileThumbnailLoader.
		if (selectedFile.isDirectory()) {
			iconView.setImageResource(R.drawable.foldericon);
			sizeText.setText("");
		} else {
			sizeText.setText(FileUtils.formatFileSize(selectedFile.length()));
			new FileThumbnailLoader(context,iconbackgroud,iconView).setThumbnail(selectedFile);
		}
		// A new SimpleDateFormat per row renders lastModified at minute precision in the default
		// locale and time zone. A file that no longer exists has lastModified 0 and so shows the
		// epoch.
		dateText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm")
				.format(Long.valueOf(selectedFile.lastModified())));
		nameText.setText(selectedFile.getName());
		// The group and child indexes are stored as view tags, so code holding only the view can
		// find the row's file through getChildFile. Group headers store -1 as the child tag to
		// tell them apart.
		convertView.setTag(R.id.dir_expandablelistview, location);
		convertView.setTag(R.id.dir_gridview, child);

		return convertView;
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		return ((List) this.items.get(groupPosition)).size();
	}

	@Override
	public final Object getGroup(int groupPosition) {
		return this.headerText[groupPosition];
	}

	@Override
	public final int getGroupCount() {
		return this.headerText.length;
	}

	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public final View getGroupView(int location, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.expandablelist_cell,
					null);
		}
		TextView titleText = (TextView) convertView
				.findViewById(R.id.title_txt);
		TextView countText = (TextView) convertView
				.findViewById(R.id.count_txt);
		ImageView arrowIcon = (ImageView) convertView.findViewById(R.id.iv);
		titleText.setText(this.headerText[location]);
		// A group holding 3 files reads "(3)".
		countText.setText("("
				+ ((List) this.items.get(location)).size()
				+ ")");
		convertView.setTag(R.id.dir_expandablelistview, location);
		convertView.setTag(R.id.dir_gridview, -1);
		// The arrow drawable is set from isExpanded on every bind, because header views are
		// recycled across groups.
		if (isExpanded) {
			arrowIcon.setBackgroundResource(R.drawable.expandablelistadapter_group_open);
		} else {
			arrowIcon.setBackgroundResource(R.drawable.expandablelistadapter_group_closed);
		}
		return convertView;
	}

	@Override
	public final boolean hasStableIds() {
		return true;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows receive click events.
		return true;
	}
}

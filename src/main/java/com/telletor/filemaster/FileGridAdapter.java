/*
 * Builds the cells of the SMB browser's grid view from the fragment's displayedFiles, showing only
 * a name and an icon per cell. Unlike the list adapter, it applies selection colours at every
 * level, including the root. It picks the server icon per item, only when dirStack is empty and
 * the name ends with a slash. Recycled cells are reset before they are filled in.
 */
package com.telletor.filemaster;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telletor.common.FileTypes;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;

import jcifs.smb.SmbFile;

final class FileGridAdapter extends BaseAdapter {
	final SmbFileFragment	fragment;

	/**
	 * Private constructor. The package-visible one below ignores its extra byte argument.
	 */
	private FileGridAdapter(SmbFileFragment fragment) {
		super();
		this.fragment = fragment;
	}

	FileGridAdapter(SmbFileFragment f, byte b) {
		this(f);
	}

	@Override
	public final int getCount() {
		return fragment.displayedFiles.size();
	}

	@Override
	public final Object getItem(int arg0) {
		return null;
	}

	@Override
	public final long getItemId(int arg0) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View gridView = convertView;
		// A new cell is inflated only when the GridView offers no recycled one.
		if (convertView == null) {
			gridView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.gridview_cell, null);
		}
		TextView filename = (TextView) gridView.findViewById(R.id.filename);
		ImageView fileicon = (ImageView) gridView.findViewById(R.id.fileicon);
		RelativeLayout bgLayout = (RelativeLayout) gridView.findViewById(R.id.bglayout);
		ImageView selectIcon = (ImageView) gridView.findViewById(R.id.select_icon);
		RelativeLayout imgBgLayout = (RelativeLayout) gridView.findViewById(R.id.file_img_bglayout);

		// Stops a thumbnail still loading for the cell's previous item from landing on this reused
		// icon.
		ImageLoader.getInstance().cancelDisplayTask(fileicon);

		gridView.setBackgroundResource(R.drawable.listview_selector);
		// This clears the thumb_bg that an earlier image item may have left on a recycled cell.
		imgBgLayout.setBackgroundResource(R.color.nullcolor);

		if (fragment.selectMode) {
			selectIcon.setVisibility(View.VISIBLE);
		} else {
			selectIcon.setVisibility(View.GONE);
		}
		SmbFile file = (SmbFile) fragment.displayedFiles.get(position);

		// Selected cells get the highlight colour and white text. Other cells get the theme colour
		// selectors back, which undoes a highlight left on a recycled cell.
		if (fragment.selectedFiles.contains(file)) {
			bgLayout.setBackgroundColor(fragment.getActivity().getResources().getColor(R.color.select_on_color));
			selectIcon.setBackgroundResource(R.drawable.item_selected);
			filename.setTextColor(Color.WHITE);
		} else {
			bgLayout.setBackgroundColor(fragment.getActivity().getResources().getColor(R.color.nullcolor));
			selectIcon.setBackgroundResource(R.drawable.item_unselected);
			filename.setTextColor(fragment.getActivity().getResources().getColorStateList(R.color.cell_text_selector));
		}

		String name = file.getName();
		if ((name != null) && (name.length() > 0)) {
			// "music/" shows as "music". At the root the same entry gets the server icon; deeper
			// it gets the folder icon.
			if (name.endsWith("/")) {
				filename.setText(name.substring(0, name.length() - 1));
				if (fragment.dirStack.size() == 0) {
					fileicon.setImageResource(R.drawable.smb);
				} else {
					fileicon.setImageResource(R.drawable.foldericon);
				}
			} else {
				filename.setText(name);
				// The checks run in order and the first match wins, so a name that fits two types
				// shows the earlier type's icon.
				if (FileTypes.isAudio(name)) {
					fileicon.setImageResource(R.drawable.musicicon);
				} else if (FileTypes.isVideo(name)) {
					fileicon.setImageResource(R.drawable.video);
				} else if (FileTypes.isImage(name)) {
					// Thumbnails load only when showThumbnails is true; otherwise a generic photo
					// icon is shown.
					if (ScanManager.getInstance().showThumbnails == true) {
						imgBgLayout.setBackgroundResource(R.drawable.thumb_bg);
						ImageLoader.getInstance().displayImage(file.toString(), fileicon, ScanManager.getInstance().imageOptions);
					} else {
						fileicon.setImageResource(R.drawable.photo);
					}
				} else if (FileTypes.isApk(name)) {
					fileicon.setImageResource(R.drawable.apkicon);
				} else if (FileTypes.isWord(name)) {
					fileicon.setImageResource(R.drawable.word);
				} else if (FileTypes.isExcel(name)) {
					fileicon.setImageResource(R.drawable.excel);
				} else if (FileTypes.isPdf(name)) {
					fileicon.setImageResource(R.drawable.pdf);
				} else if (FileTypes.isPpt(name)) {
					fileicon.setImageResource(R.drawable.ppt);
				} else if (FileTypes.isText(name)) {
					fileicon.setImageResource(R.drawable.txt);
				} else if (FileTypes.isArchive(name)) {
					fileicon.setImageResource(R.drawable.zip);
				} else {
					fileicon.setImageResource(R.drawable.unknow);
				}
			}
		}

		return gridView;
	}
}

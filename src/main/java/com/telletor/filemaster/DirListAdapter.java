/*
 * Builds the rows of the SMB browser's list view from the fragment's displayedFiles. On every
 * getView call it reads selectMode, selectedFiles and dirStack from that same fragment. At the
 * root, where dirStack is empty, rows show a bare name with the server icon. Deeper levels get
 * selection colours, a folder or type icon, the size and the modified time. Rows are recycled, so
 * each call first cancels any pending image load and resets the backgrounds before filling the row
 * in.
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
import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;

import java.text.SimpleDateFormat;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

final class DirListAdapter extends BaseAdapter {
	final SmbFileFragment	fragment;

	/**
	 * Private constructor. The package-visible one below takes an extra byte, which it ignores.
	 */
	private DirListAdapter(SmbFileFragment fragment) {
		super();
		this.fragment = fragment;
	}

	DirListAdapter(SmbFileFragment f, byte b) {
		this(f);
	}

	@Override
	public final int getCount() {
		// The row count follows displayedFiles directly, so the fragment has to call
		// notifyDataSetChanged after changing that list.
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
		View listview = convertView;
		// convertView is a recycled row offered by the ListView. A new row is inflated only when
		// none is offered.
		if (convertView == null) {
			listview = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.listview_cell, null);
		}
		ImageView appicon = (ImageView) listview.findViewById(R.id.app_icon);
		TextView labfile = (TextView) listview.findViewById(R.id.lab_file);
		TextView labtime = (TextView) listview.findViewById(R.id.lab_time);
		TextView labsize = (TextView) listview.findViewById(R.id.lab_size);
		RelativeLayout checkLayout = (RelativeLayout) listview.findViewById(R.id.select_check);
		ImageView selectIcon = (ImageView) listview.findViewById(R.id.select_icon);
		RelativeLayout imgBgLayout = (RelativeLayout) listview.findViewById(R.id.file_img_bglayout);
		RelativeLayout detailLayout = (RelativeLayout) listview.findViewById(R.id.detail_layout);

		// Cancels any thumbnail still loading into this recycled icon, so a late image for an
		// earlier item cannot land in this row.
		ImageLoader.getInstance().cancelDisplayTask(appicon);

		// Resetting the backgrounds matters because an image row sets thumb_bg, which would
		// otherwise stay on the reused view.
		listview.setBackgroundResource(R.drawable.listview_selector);
		imgBgLayout.setBackgroundResource(R.color.nullcolor);

		if (fragment.selectMode) {
			selectIcon.setVisibility(View.VISIBLE);
		} else {
			selectIcon.setVisibility(View.GONE);
		}

		// Each entry is cast to SmbFile, so displayedFiles must hold only SmbFile objects.
		SmbFile file = (SmbFile) fragment.displayedFiles.get(position);
		String name = file.getName();

		// An empty dirStack means the root level. Every slash is removed from the name, so
		// "SERVER/" shows as "SERVER", and no size, time or selection colour is drawn.
		if (fragment.dirStack.size() == 0) {
			labfile.setText(name.replace("/", ""));
			appicon.setImageResource(R.drawable.smb);
			detailLayout.setVisibility(View.GONE);
		} else {
			if (fragment.selectedFiles.contains(file)) {
				checkLayout.setBackgroundColor(fragment.getActivity().getResources().getColor(R.color.select_on_color));
				selectIcon.setBackgroundResource(R.drawable.item_selected);
				labfile.setTextColor(Color.WHITE);
				labtime.setTextColor(Color.WHITE);
				labsize.setTextColor(Color.WHITE);
			} else {
				checkLayout.setBackgroundColor(fragment.getActivity().getResources().getColor(R.color.nullcolor));
				selectIcon.setBackgroundResource(R.drawable.item_unselected);
				labfile.setTextColor(fragment.getActivity().getResources().getColorStateList(R.color.cell_text_selector));
				labtime.setTextColor(fragment.getActivity().getResources().getColorStateList(R.color.cell_subtext_selector));
				labsize.setTextColor(fragment.getActivity().getResources().getColorStateList(R.color.cell_subtext_selector));
			}

			if (!((name == null) || (name.length() <= 0))) {
				// A trailing slash marks a directory: "docs/" shows as "docs", and the size text
				// is cleared.
				if (name.endsWith("/")) {
					labfile.setText(name.substring(0, name.length() - 1));
					labsize.setText("");
					appicon.setImageResource(R.drawable.foldericon);
				} else {
					try {
						// If the size lookup fails, the size is left blank rather than the recycled
						// row's.
						labsize.setText(FileUtils.formatFileSize(file.length()));
					} catch (SmbException e) {
						e.printStackTrace();
						labsize.setText("");
					}
					labfile.setText(name);
					// The type checks run in this order and the first match picks the icon, so a
					// name that fits two checks gets the earlier one.
					if (FileTypes.isAudio(name)) {
						appicon.setImageResource(R.drawable.musicicon);
					} else if (FileTypes.isVideo(name)) {
						appicon.setImageResource(R.drawable.video);
					} else if (FileTypes.isImage(name)) {
						// Thumbnails depend on showThumbnails, as in the grid adapter.
						if (ScanManager.getInstance().showThumbnails == true) {
							imgBgLayout.setBackgroundResource(R.drawable.thumb_bg);
							ImageLoader.getInstance().displayImage(file.toString(), appicon, ScanManager.getInstance().imageOptions);
						} else
							appicon.setImageResource(R.drawable.photo);
					} else if (FileTypes.isApk(name)) {
						appicon.setImageResource(R.drawable.apkicon);
					} else if (FileTypes.isWord(name)) {
						appicon.setImageResource(R.drawable.word);
					} else if (FileTypes.isExcel(name)) {
						appicon.setImageResource(R.drawable.excel);
					} else if (FileTypes.isPdf(name)) {
						appicon.setImageResource(R.drawable.pdf);
					} else if (FileTypes.isPpt(name)) {
						appicon.setImageResource(R.drawable.ppt);
					} else if (FileTypes.isText(name)) {
						appicon.setImageResource(R.drawable.txt);
					} else if (FileTypes.isArchive(name)) {
						appicon.setImageResource(R.drawable.zip);
					} else {
						appicon.setImageResource(R.drawable.unknow);
					}
				}
			}

			try {
				// The pattern gives a four-digit year, the month and the day, then 24-hour hours
				// and minutes.
				labtime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(file.lastModified()));
			} catch (SmbException e2) {
				e2.printStackTrace();
			}

			// With one entry on dirStack the detail layout is hidden. With two or more it is
			// shown.
			if (fragment.dirStack.size() < 2) {
				detailLayout.setVisibility(View.GONE);
			} else {
				detailLayout.setVisibility(View.VISIBLE);
			}
		}

		return listview;
	}
}

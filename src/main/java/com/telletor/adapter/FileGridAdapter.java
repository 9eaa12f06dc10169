/*
 * Shows the fragment's fileList as a grid of File cells in one of two layouts, chosen by the
 * viewType given at construction. One is a video cell with name, thumbnail and duration; the other
 * is a general cell with an icon and a selection check. Both read the fragment's selectedFiles and
 * inSelectionMode on every bind, so the fragment changes those and then calls notifyDataSetChanged
 * or refresh. refresh runs the shared list through FileUtils.removeMissingFiles before redrawing.
 */
package com.telletor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telletor.common.FileThumbnailLoader;
import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;
import com.telletor.filemaster.LocalFileManagerFragment;
import com.telletor.iFileApp.R;

import java.io.File;
import java.util.List;

public final class FileGridAdapter extends BaseAdapter {
	private Context context;
	private LocalFileManagerFragment fileManager;
	private LayoutInflater inflater;
	private List items;
	// 102 shows the video cells, any other value the plain file grid
	private int viewType = 102;

	public FileGridAdapter(Context context,LocalFileManagerFragment fManager, int type) {
		this.fileManager = fManager;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = fileManager.fileList;
		// viewType is set only here, so a recycled view always comes from the layout of the branch
		// that binds it. The video holder never gets checkIcon or iconBackground.
		this.viewType = type;
	}

	public final void refresh() {
		// Works on the list shared with the fragment, not on a copy.
		FileUtils.removeMissingFiles(this.items);
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		FileHolder holder;
		File file = (File) this.items.get(position);

		if (this.viewType == 102) {
			if (convertView == null) {
				convertView = this.inflater.inflate(
						R.layout.album_gridview_videocell, null);
				holder = new FileHolder();
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.imageItem);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.lab_file);
				holder.background = (RelativeLayout) convertView
						.findViewById(R.id.bglayout);
				holder.durationText = (TextView) convertView
						.findViewById(R.id.duration_txt);
				convertView.setTag(holder);
			} else {
				holder = (FileHolder) convertView.getTag();
				// Cancels an image load still pending for the cell's previous file, so a late
				// result cannot overwrite this one.
				ImageLoader.getInstance().cancelDisplayTask(holder.iconView);
			}

			// Video cells drop the extension through FileUtils.stripExtension, while the general
			// grid shows the full file name.
			holder.nameText.setText(FileUtils.stripExtension(file.getName()));
			// contains relies on File.equals, which compares abstract paths, so a different File
			// object for the same path still counts as selected.
			if(this.fileManager.selectedFiles.contains(file)){
				holder.background.setBackgroundColor(context.getResources().getColor(R.color.select_on_color));
				holder.nameText.setTextColor(Color.WHITE);				
			}else{
				holder.background.setBackgroundColor(context.getResources().getColor(R.color.nullcolor));
				holder.nameText.setTextColor(context.getResources().getColorStateList(
						R.color.cell_text_selector));
			}

			// A thumbnail shows only when showThumbnails is set and a cached file named by the md5
			// of the absolute path exists. Otherwise the image view is hidden.
			if (ScanManager.getInstance().showThumbnails) {
				String iconPath = ScanManager.tempFolder + "/"
						+ FileUtils.md5(file.getAbsolutePath());
				File iconfile = new File(iconPath);
				if (iconfile.exists()) {
					holder.iconView.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							"file://" + iconPath, holder.iconView,
							ScanManager.getInstance().imageOptions);
				} else {
					holder.iconView.setVisibility(View.GONE);
				}
			} else {
				holder.iconView.setVisibility(View.GONE);
			}

			// Durations come from ScanManager.videoDurations keyed by absolute path. With no entry
			// the text is made INVISIBLE rather than GONE, so cells with and without a duration
			// keep the same layout.
			String duration = (String) ScanManager.videoDurations.get(file
					.getAbsolutePath());
			if (duration != null) {
				holder.durationText.setVisibility(View.VISIBLE);
				holder.durationText.setText(duration);
			} else {
				holder.durationText.setVisibility(View.INVISIBLE);
			}
		} else {
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.gridview_cell,
						null);
				holder = new FileHolder();
				holder.nameText = (TextView) convertView
						.findViewById(R.id.filename);
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.fileicon);
				holder.background = (RelativeLayout) convertView
						.findViewById(R.id.bglayout);
				holder.checkIcon = (ImageView) convertView.findViewById(R.id.select_icon);
				holder.iconBackground = (RelativeLayout) convertView.findViewById(R.id.file_img_bglayout);
				convertView.setTag(holder);
			} else {
				holder = (FileHolder) convertView.getTag();
				ImageLoader.getInstance().cancelDisplayTask(holder.iconView);
			}
			// Reset on every bind because FileThumbnailLoader is handed this layout, and a
			// recycled cell would otherwise keep whatever an earlier bind left on it.
			holder.iconBackground.setBackgroundResource(R.color.nullcolor);
			holder.nameText.setText(file.getName());
            // The check mark shows only in selection mode, but its drawable is set in both
            // selection branches, so a reused cell always matches the current file.
            if(fileManager.inSelectionMode){
            	holder.checkIcon.setVisibility(View.VISIBLE);
            }else{
            	holder.checkIcon.setVisibility(View.GONE);
            }
			if(fileManager.selectedFiles.contains(file)){
				holder.background.setBackgroundColor(context.getResources().getColor(R.color.select_on_color));
                holder.checkIcon.setBackgroundResource(R.drawable.item_selected);
				holder.nameText.setTextColor(Color.WHITE);
			}else{
				holder.background.setBackgroundColor(context.getResources().getColor(R.color.nullcolor));
				holder.checkIcon.setBackgroundResource(R.drawable.item_select_selector);
				holder.nameText.setTextColor(context.getResources().getColorStateList(
						R.color.cell_text_selector));
 			}
			
			if (file.isDirectory()) {
				holder.iconView.setImageResource(R.drawable.foldericon);
			} else {
				// A new loader is created for each bind, given the icon view and its background
				// layout; directories skip it and get the folder icon.
				new FileThumbnailLoader(context,holder.iconBackground,holder.iconView).setThumbnail(file);
			}
		}
		convertView.setBackgroundResource(R.drawable.listview_selector);
		return convertView;
	}
}

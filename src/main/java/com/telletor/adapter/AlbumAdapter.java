/*
 * Fills a grid with one cell per album, reading ItemInfo entries from the fragment's albumPaths
 * list, which the adapter holds by reference rather than copying. For each cell getView loads a
 * thumbnail from the entry's label path and builds the caption from the note directory's name plus
 * the title in parentheses. It highlights the cell when the fragment is in album select mode and
 * its selectedItem has the same note. Under a Chinese locale a translated name from
 * DirNameDatabase is shown, and albums under the second scan path get an SD badge.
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
import com.telletor.common.DirNameDatabase;
import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;
import com.telletor.filemaster.LocalFileManagerFragment;
import com.telletor.files.ItemInfo;
import com.telletor.iFileApp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class AlbumAdapter extends BaseAdapter {
	private Context context;
	private LocalFileManagerFragment fileManager;
	private LayoutInflater inflater;
	/**
	 * Replaced in the constructor by the fragment's own list, so changes the fragment makes to
	 * albumPaths are what this adapter draws.
	 */
	private List items = new ArrayList();

	private boolean isChinese = true;

	public AlbumAdapter(Context context, LocalFileManagerFragment manager) {
		this.context = context;
		this.fileManager = manager;
		this.inflater = LayoutInflater.from(this.context);
		items = manager.albumPaths;
		// Checked once per adapter, so a later locale change only affects a newly built adapter.
		isChinese = "zh".equalsIgnoreCase(Locale.getDefault().getLanguage());
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.album_gridview_pictruecell,
					null);
			holder = new AlbumHolder();
			holder.thumbnail = (ImageView) convertView
					.findViewById(R.id.imageItem);
			holder.sdIcon = (ImageView) convertView.findViewById(R.id.sd_icon);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.lab_file);
			holder.dirNameText = (TextView) convertView.findViewById(R.id.album_txt);
			holder.background = (RelativeLayout) convertView.findViewById(R.id.bglayout);
			convertView.setTag(holder);
		} else {
			holder = (AlbumHolder) convertView.getTag();
			// A recycled cell may still have an image load pending for its old position;
			// cancelling it keeps that image from landing on this cell.
			ImageLoader.getInstance().cancelDisplayTask(holder.thumbnail);
		}
		convertView.setBackgroundResource(R.drawable.listview_selector);
		ImageLoader.getInstance().displayImage(
				"file://" + ((ItemInfo) items.get(position)).label,
				holder.thumbnail, ScanManager.getInstance().imageOptions);
		String albumPath = ((ItemInfo) items.get(position)).note;
		File dirFlie = new File(albumPath);
		// Every branch sets both background and text colour, because a recycled cell can still
		// carry the highlight from another album.
		if (fileManager.albumSelectMode) {
			if (fileManager.selectedItem.note.equals(albumPath)) {
				holder.background.setBackgroundColor(context.getResources().getColor(R.color.select_on_color));
				holder.nameText.setTextColor(Color.WHITE);
			}else{
				holder.background.setBackgroundColor(context.getResources().getColor(R.color.nullcolor));
				holder.nameText.setTextColor(context.getResources().getColorStateList(R.color.cell_text_selector));
			}
		}else{
			holder.background.setBackgroundColor(context.getResources().getColor(R.color.nullcolor));
			holder.nameText.setTextColor(context.getResources().getColorStateList(R.color.cell_text_selector));
		}
		// For an album note "/storage/Photos/Trip" with title "12", the caption is "Trip (12)",
		// and " (12)" is passed to highlightMatch together with the grey colour.
		String count = " (" + ((ItemInfo) items.get(position)).title + ")";
		String labStringText = dirFlie.getName() + count;
		holder.nameText.setText(FileUtils.highlightMatch(labStringText, count, context.getResources().getColor(R.color.grey)));
		if (isChinese && DirNameDatabase.databaseExists(context)) {
			DirNameDatabase database = DirNameDatabase
					.getInstance(context);
			String tText = database.getDirName(dirFlie.getAbsolutePath());
			if (tText != null) {
				holder.dirNameText.setVisibility(View.VISIBLE);
				holder.dirNameText.setText(tText);
			}else{
				holder.dirNameText.setVisibility(View.INVISIBLE);
			}
		}else{
			holder.dirNameText.setVisibility(View.INVISIBLE);
		}
		ItemInfo info = (ItemInfo) items.get(position);
		boolean isInSD = false;
		// The second entry of ScanManager.scanPaths is treated as the SD card root. With fewer
		// than two scan paths no album gets the badge, and the prefix match counts any album
		// beneath that root.
		if (ScanManager.scanPaths.size() > 1) {
			String sdPath = (String) ScanManager.scanPaths.get(1);
			if (info.note.startsWith(sdPath)) {
				isInSD = true;
			}
		}
		if (isInSD) {
			holder.sdIcon.setVisibility(View.VISIBLE);
		}else{
			holder.sdIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

}

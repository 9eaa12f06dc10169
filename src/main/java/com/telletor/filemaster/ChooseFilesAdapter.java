/*
 * List adapter that draws one row for each entry of the activity's fileList. It reads the
 * activity's search box, selection list and files afresh on every getView call instead of keeping
 * copies. A tap on a row's select area goes through ChooseFilesItemClickListener, which toggles
 * the file in selectedFiles and asks this adapter to redraw, so each checkbox's state comes from
 * selectedFiles.
 */
package com.telletor.filemaster;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telletor.common.FileThumbnailLoader;
import com.telletor.common.FileUtils;
import com.telletor.iFileApp.R;

import java.io.File;
import java.text.SimpleDateFormat;

final class ChooseFilesAdapter extends BaseAdapter {
    final ChooseFilesActivity activity;

    private ChooseFilesAdapter(ChooseFilesActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    ChooseFilesAdapter(ChooseFilesActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public final int getCount() {
        return activity.fileList.size();
    }

    /**
     * Returns null; getView and the click listener read activity.fileList by position instead.
     */
    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageView appIcon;
        // A new row is inflated only when there is no view to recycle. A recycled row first
        // cancels any pending image load on its icon, so a late thumbnail for the old file does
        // not land on this row.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.activity_selectfile_cell, null);
            appIcon = (ImageView) convertView.findViewById(R.id.app_icon);
        } else {
            appIcon = (ImageView) convertView.findViewById(R.id.app_icon);
            ImageLoader.getInstance().cancelDisplayTask(appIcon);
        }
        ImageView selectLayout = (ImageView) convertView.findViewById(R.id.select_layout);
        TextView fileNameTxt = (TextView) convertView.findViewById(R.id.lab_file);
        TextView fileTimeTxt = (TextView) convertView.findViewById(R.id.lab_time);
        TextView fileSizeTxt = (TextView) convertView.findViewById(R.id.lab_size);
        CheckBox selectIcon = (CheckBox) convertView.findViewById(R.id.select_icon);
        RelativeLayout fileImgBgLayout = (RelativeLayout) convertView.findViewById(R.id.file_img_bglayout);
        // Both backgrounds are set again on every bind because a recycled row may still carry what
        // was set for another file.
        convertView.setBackgroundResource(R.drawable.safebox_listview_selector);
        fileImgBgLayout.setBackgroundResource(R.color.nullcolor);
        File file = (File) activity.fileList.get(position);
        // The keyword falls back to an empty string when the activity has no search box, so
        // highlightMatch never gets null.
        String keyword = "";
        if (activity.searchText != null) {
            keyword = activity.searchText.getText().toString();
        }
        // Highlight the search keyword in red
        fileNameTxt.setText(FileUtils.highlightMatch(file.getName(), keyword, Color.RED));
        // Formats lastModified, which is in milliseconds, as year-month-day hours:minutes using
        // the default locale and time zone. A new formatter is built for every row.
        fileTimeTxt.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Long.valueOf(file.lastModified())));
        selectLayout.setClickable(true);
        // The position is stored in the tag so the shared click listener can find which file was
        // tapped.
        selectLayout.setTag(Integer.valueOf(position));
        selectLayout.setOnClickListener(new ChooseFilesItemClickListener(this));
        // The checkbox ignores taps and is set from selectedFiles on every bind, so selection
        // changes only through the select area's listener.
        selectIcon.setClickable(false);
        if (activity.selectedFiles.contains(file)) {
            selectIcon.setChecked(true);
        } else {
            selectIcon.setChecked(false);
        }
        // Folders get a fixed icon and a blank size. Files show a formatted byte count and load a
        // thumbnail into the icon and its background layout.
        if (file.isDirectory()) {
            appIcon.setImageResource(R.drawable.foldericon);
            fileSizeTxt.setText("");
        } else {
            fileSizeTxt.setText(FileUtils.formatFileSize(file.length()));
            FileThumbnailLoader thumbnailLoader = new FileThumbnailLoader(activity, fileImgBgLayout, appIcon);
            thumbnailLoader.setThumbnail(file);
        }
        return convertView;
    }
}

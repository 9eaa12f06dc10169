/*
 * Builds one list row per BoxFile in activity.files, with name, time, size, icon and selection
 * state. Rows read the activity's selectMode and selectedFiles on each call, so refreshing the
 * adapter reflects selection changes. The icon is picked from the file name's type, and thumbnails
 * or the image loader are used where they are available.
 */
package com.telletor.safebox;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telletor.common.BoxFile;
import com.telletor.common.FileTypes;
import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;

import java.text.SimpleDateFormat;

final class SafeBoxFileAdapter extends BaseAdapter {

    final SafeBoxActivity activity;

    SafeBoxFileAdapter(SafeBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.files.size();
    }

    @Override
    public Object getItem(final int position) {
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A new row is inflated on every call, so no state carries over from a recycled view.
        convertView = LayoutInflater.from(activity).inflate(
                R.layout.safebox_listview_cell, null);
        final ImageView logo = (ImageView) convertView
                .findViewById(R.id.app_icon);
        final TextView title = (TextView) convertView
                .findViewById(R.id.lab_file);
        final TextView time = (TextView) convertView
                .findViewById(R.id.lab_time);
        final TextView size = (TextView) convertView
                .findViewById(R.id.lab_size);
        final RelativeLayout box = (RelativeLayout) convertView.findViewById(R.id.select_check);
        final ImageView select_icon = (ImageView) convertView.findViewById(R.id.select_icon);
        final RelativeLayout bg = (RelativeLayout) convertView.findViewById(R.id.file_img_bglayout);
        convertView.setBackgroundResource(R.drawable.safebox_listview_selector);
        // The icon background is reset first because only the thumbnail branches set thumb_bg.
        bg.setBackgroundResource(R.color.nullcolor);
        // The check icon only shows in select mode, but its on/off image is still set below either
        // way.
        if (activity.selectMode) {
            select_icon.setVisibility(View.VISIBLE);
        } else {
            select_icon.setVisibility(View.GONE);
        }
        final BoxFile bf = activity.files.get(position);
        // Selection is looked up by membership in selectedFiles, so it depends on how BoxFile
        // compares for equality.
        if (activity.selectedFiles.contains(bf)) {
            box.setBackgroundColor(activity.getResources().getColor(R.color.box_listview_selectoron_color));
            select_icon.setBackgroundResource(R.drawable.box_showpassword_check_on);
        } else {
            box.setBackgroundColor(activity.getResources().getColor(R.color.nullcolor));
            select_icon.setBackgroundResource(R.drawable.box_showpassword_check);
        }
        String name = SafeBoxActivity.getFileName(bf.path);
        title.setText(name);

        // Directories get the folder icon only; their size label is left untouched.
        if (bf.isDirectory()) {
            logo.setImageResource(R.drawable.foldericon);
        } else {

            size.setText(FileUtils.formatFileSize(bf.fileSize));

            // Type checks run in order and the first match wins, so a name matching several types
            // gets the earliest icon.
            if (FileTypes.isAudio(name)) {
                logo.setImageResource(R.drawable.musicicon);
            } else if (FileTypes.isVideo(name)) {
                if (bf.thumb != null) {
                    logo.setImageBitmap(bf.thumb);
                    bg.setBackgroundResource(R.drawable.thumb_bg);
                } else {
                    logo.setImageResource(R.drawable.video);
                }
            } else if (FileTypes.isImage(name)) {
                if (bf.encrypt == 2) {

                    ImageLoader.getInstance().displayImage("file://" + SafeBoxActivity.boxDirPath(bf), logo, ScanManager.getInstance().imageOptions);
                } else {
                    if (bf.thumb != null) {
                        logo.setImageBitmap(bf.thumb);
                        bg.setBackgroundResource(R.drawable.thumb_bg);
                    } else {
                        logo.setImageResource(R.drawable.photo);
                    }
                }
            } else if (FileTypes.isApk(name)) {
                // APK thumbnails are shown without the thumb_bg frame that video and image
                // thumbnails get.
                if (bf.thumb != null) {
                    logo.setImageBitmap(bf.thumb);
                } else {
                    logo.setImageResource(R.drawable.apkicon);
                }
            } else if (FileTypes.isWord(name)) {
                logo.setImageResource(R.drawable.word);
            } else if (FileTypes.isExcel(name)) {
                logo.setImageResource(R.drawable.excel);
            } else if (FileTypes.isPdf(name)) {
                logo.setImageResource(R.drawable.pdf);
            } else if (FileTypes.isPpt(name)) {
                logo.setImageResource(R.drawable.ppt);
            } else if (FileTypes.isText(name)) {
                logo.setImageResource(R.drawable.txt);
            } else if (FileTypes.isArchive(name)) {
                logo.setImageResource(R.drawable.zip);
            } else {
                logo.setImageResource(R.drawable.unknow);
            }
        }
        // bf.time is held in seconds and multiplied to milliseconds, e.g. 1000 becomes
        // 1000000 ms. The long literal keeps the product from overflowing int.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        time.setText(format.format(bf.time * 1000L));

        return convertView;
    }

}

/*
 * Builds the recycle-bin list rows from the fragment's items. Each row shows the entry name and
 * where it came from, using the category field that restoring moves it back to. It also shows the
 * recycle time, taken from the size field. Files add their current on-disk length and a thumbnail,
 * while directories show a folder icon and no size. Selected rows get the selection background and
 * a fixed text color; others get the normal selectors.
 */
package com.telletor.filemaster;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletor.common.FileEntry;
import com.telletor.common.FileThumbnailLoader;
import com.telletor.common.FileUtils;
import com.telletor.iFileApp.R;

import java.io.File;
import java.text.SimpleDateFormat;

public final class RecycleBinAdapter extends BaseAdapter
{
    final RecycleBinFragment fragment;
    
    protected RecycleBinAdapter(final RecycleBinFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final int getCount() {
        return this.fragment.items.size();
    }
    
    @Override
    public final Object getItem(final int n) {
        return null;
    }
    
    @Override
    public final long getItemId(final int n) {
        return 0L;
    }
    
    @Override
    public final View getView(final int n, View inflate, final ViewGroup viewGroup) {
        // Only a null view is inflated; a reused one keeps its old contents, so every field below
        // is reset on each bind.
        if (inflate == null) {
            inflate = this.fragment.getActivity().getLayoutInflater().inflate(R.layout.recycle_listview_cell, (ViewGroup)null);
        }
        final ImageView imageView = (ImageView)inflate.findViewById(R.id.app_icon);
        final TextView textView = (TextView)inflate.findViewById(R.id.lab_file);
        final TextView textView2 = (TextView)inflate.findViewById(R.id.lab_time);
        final TextView textView3 = (TextView)inflate.findViewById(R.id.lab_size);
        final TextView textView4 = (TextView)inflate.findViewById(R.id.lab_version);
        final ImageView imageView2 = (ImageView)inflate.findViewById(R.id.select_icon);
        final RelativeLayout relativeLayout = (RelativeLayout)inflate.findViewById(R.id.select_check);
        final RelativeLayout relativeLayout2 = (RelativeLayout)inflate.findViewById(R.id.file_img_bglayout);
        // The thumbnail background is reset on each bind before the loader is given it for files.
        relativeLayout2.setBackgroundResource(R.color.nullcolor);
        final FileEntry fileEntry = this.fragment.items.get(n);
        if (this.fragment.selectedItems.contains(fileEntry)) {
            relativeLayout.setBackgroundColor(this.fragment.getResources().getColor(R.color.select_on_color));
            imageView2.setBackgroundResource(R.drawable.item_selected);
            textView.setTextColor(-1);
            textView3.setTextColor(-1);
            textView4.setTextColor(-1);
            textView2.setTextColor(-1);
        }
        else {
            // Both branches set every background and text color, so a reused row never keeps the
            // other state's look.
            relativeLayout.setBackgroundResource(R.drawable.listview_selector);
            imageView2.setBackgroundResource(R.drawable.item_unselected);
            textView.setTextColor(this.fragment.getResources().getColorStateList(R.color.cell_text_selector));
            textView3.setTextColor(this.fragment.getResources().getColorStateList(R.color.cell_subtext_selector));
            textView2.setTextColor(this.fragment.getResources().getColorStateList(R.color.cell_subtext_selector));
            textView4.setTextColor(this.fragment.getResources().getColorStateList(R.color.cell_text_selector));
        }
        textView.setText(fileEntry.name);
        final File file = new File(fileEntry.path);
        textView4.setText(FileUtils.formatFileSize(file.length()));
        textView2.setText(String.valueOf(this.fragment.getString(R.string.recycle_frompath)) + fileEntry.category);
        // SimpleDateFormat treats the long size value as milliseconds since the epoch and prints
        // it as year-month-day hour:minute.
        final String format = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(fileEntry.size);
        textView3.setText(String.valueOf(this.fragment.getString(R.string.recycle_recycletime)) + format);
        if (file.isDirectory()) {
            imageView.setImageResource(R.drawable.foldericon);
            // Directories clear the size label set just above; files set it again below.
            textView4.setText("");
        }
        else {
            textView4.setText(FileUtils.formatFileSize(file.length()));
            new FileThumbnailLoader(this.fragment.getActivity(), relativeLayout2, imageView).setThumbnail(file);
        }
        return inflate;
    }
}

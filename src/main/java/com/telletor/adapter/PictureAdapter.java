/*
 * Feeds a grid of picture cells from the fragment's fileList, which it shares with the fragment by
 * reference. The constructor fixes the row height once from the screen width and the thumbnail
 * dimensions, and every cell uses that one layout object. Each bind loads the image through the
 * shared ImageLoader when ScanManager's showThumbnails is on. Cells whose file is in the
 * fragment's selectedFiles get a selection background.
 */
package com.telletor.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telletor.common.ScanManager;
import com.telletor.common.FileUtils;
import com.telletor.filemaster.LocalFileManagerFragment;
import com.telletor.iFileApp.R;

import java.io.File;
import java.util.List;

public final class PictureAdapter extends BaseAdapter {
    private Context context;
    private List files;
    private LayoutInflater inflater;
    private LocalFileManagerFragment fragment;
    /**
     * Pixel sizes read from dimension resources and used only to work out the column count.
     */
    private int thumbSize;
    private int thumbSpacing;
    /**
     * A single LayoutParams instance, applied to every cell.
     */
    private AbsListView.LayoutParams rowParams;
    /**
     * -1 means the action bar height has not yet been resolved.
     */
    private int cachedRowHeight = -1;

    public PictureAdapter(Context context,  LocalFileManagerFragment fragment) {
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(context);
        this.files = fragment.fileList;
        this.context = context;
        this.thumbSize = this.context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        this.thumbSpacing = this.context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
        // Columns are ScanManager.screenWidth divided by cell plus spacing. Example: 1000 / (90 +
        // 10) gives 10 columns and row height 1000/10 - 10 = 90. If screenWidth is smaller than
        // one cell, num_col is 0 and the next line divides by zero.
        int num_col = (int)Math.floor(ScanManager.screenWidth / (this.thumbSize + this.thumbSpacing));
        int rown_hei = ScanManager.screenWidth / num_col - this.thumbSpacing;
        this.rowParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rown_hei);
    }

    /**
     * Prunes the shared list through FileUtils.removeMissingFiles and redraws; the fragment sees
     * the same changes.
     */
    public final void refresh() {
        FileUtils.removeMissingFiles(this.files);
        this.notifyDataSetChanged();
    }

    public final int getCount() {
        return this.files.size();
    }

    /**
     * Unlike the other adapters here, this returns the File itself.
     */
    public final Object getItem(int position) {
        return this.files.get(position);
    }

    public final long getItemId(int position) {
        return (long)position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = this.inflater.inflate(R.layout.pictureview_cell, null);
        }

        ImageView imageView = (ImageView)convertView.findViewById(R.id.imageItem);
        ImageView selectBackground = (ImageView)convertView.findViewById(R.id.select_bg_img);
        convertView.setBackgroundResource(R.drawable.listview_selector);
        // The theme's actionBarSize is resolved once per adapter and cached; a theme without it
        // leaves 0.
        if(this.cachedRowHeight < 0) {
            TypedValue thecell = new TypedValue();
            if(this.context.getTheme().resolveAttribute(android.R.attr.actionBarSize, thecell, true)) {
                this.cachedRowHeight = TypedValue.complexToDimensionPixelSize(thecell.data, this.context.getResources()
                    .getDisplayMetrics());
            } else {
                this.cachedRowHeight = 0;
            }
        }

        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, this.cachedRowHeight));
        // Applied last, the shared rowParams fixes the cell height at the value computed in the
        // constructor.
        convertView.setLayoutParams(this.rowParams);
        File file = (File)this.files.get(position);
        // Full images load only when showThumbnails is set; otherwise a placeholder is shown.
        if(ScanManager.getInstance().showThumbnails) {
            ImageLoader.getInstance().displayImage("file://" + file.getAbsolutePath(),
                imageView,
                ScanManager.getInstance().imageOptions);
        } else {
            imageView.setImageResource(R.drawable.photo);
        }

        // Selection is matched by File.equals on the path.
        if(this.fragment.selectedFiles.contains(file)) {
            selectBackground.setBackgroundResource(R.drawable.pictureview_gridview_selectbg);
        } else {
            selectBackground.setBackgroundResource(R.drawable.pictureitem_select_selector);
        }

        return convertView;
    }
}

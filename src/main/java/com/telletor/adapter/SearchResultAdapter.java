/*
 * Lists search hits as rows showing the file name, with the keyword highlighted in red, next to an
 * icon. Rows are reused through a SearchViewHolder kept in each view's tag. Folders get a fixed
 * folder icon, and files get theirs from FileThumbnailLoader. Any image load still pending on a
 * reused row is cancelled first.
 */
package com.telletor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telletor.common.FileThumbnailLoader;
import com.telletor.common.FileUtils;
import com.telletor.iFileApp.R;

import java.io.File;
import java.util.List;

public final class SearchResultAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List files;
    private String keyword;

    public SearchResultAdapter(Context context, List files, String keyword) {
        this.inflater = LayoutInflater.from(context);
        this.files = files;
        this.keyword = keyword;
        this.context = context;
    }

    public final int getCount() {
        return this.files.size();
    }

    public final Object getItem(int position) {
        // Returns the position boxed as an Integer, not the File.
        return Integer.valueOf(position);
    }

    public final long getItemId(int position) {
        return (long)position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        SearchViewHolder holder;
        if(convertView == null) {
            convertView = this.inflater.inflate(R.layout.activity_searchlist_cell, null);
            // The holder is created only with a new row and stored as its tag, so the reuse branch
            // can read it back without further lookups.
            holder = new SearchViewHolder(this);
            holder.nameView = (TextView)convertView.findViewById(R.id.tvData);
            holder.iconView = (ImageView)convertView.findViewById(R.id.filetype_icon);
            convertView.setTag(holder);
        } else {
            holder = (SearchViewHolder)convertView.getTag();
            // A recycled row may still be loading the previous file's image; cancelling it stops
            // that image from overwriting this row.
            ImageLoader.getInstance().cancelDisplayTask(holder.iconView);
        }

        File file = (File)this.files.get(position);
        // FileUtils.highlightMatch receives the keyword given at construction, so every row
        // highlights the same search term.
        holder.nameView.setText(FileUtils.highlightMatch(file.getName(), this.keyword, Color.RED));
        if(file.isDirectory()) {
            holder.iconView.setImageResource(R.drawable.foldericon);
        } else {
            // No background layout is passed here, unlike the local file list, so only the icon
            // view is filled.
            FileThumbnailLoader loader = new FileThumbnailLoader(this.context, null, holder.iconView);
            loader.setThumbnail(file);
        }

        return convertView;
    }
}

/*
 * Shows the password-box categories from activity.categories as grid cells, one icon and one title
 * per category. The click listener maps a tapped position to a category through getItemId.
 */
package com.telletor.safebox;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telletor.common.MenuItem2;
import com.telletor.iFileApp.R;

/**
 * Adapter over activity.categories. Each cell is half the screen width, which gives two cells per
 * row.
 */
final class SafeBoxCategoryAdapter extends BaseAdapter {

    final SafeBoxCategoryActivity activity;

    SafeBoxCategoryAdapter(SafeBoxCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.categories.size();
    }

    @Override
    public Object getItem(final int position) {
        // Items are never returned through getItem, so callers read categories by id through
        // getItemId.
        return null;
    }

    @Override
    public long getItemId(final int position) {
        // This id is what the click listener passes on as the box category.
        return activity.categories.get(position).id;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A fresh cell is inflated for every position, and the passed-in convertView is replaced
        // rather than reused.
        convertView = LayoutInflater.from(activity).inflate(
                R.layout.safebox_category_cell, null);
        final ImageView logo = (ImageView) convertView
                .findViewById(R.id.box_category_img);
        final TextView title = (TextView) convertView
                .findViewById(R.id.box_category_lab);
        // The width is half the screen in pixels, for example 1080 px gives 540 px per cell.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams((activity.displayMetrics.widthPixels / 2), AbsListView.LayoutParams.MATCH_PARENT);
        convertView.setLayoutParams(params);
        convertView.setBackgroundResource(R.drawable.safebox_listview_selector);
        final MenuItem2 item = activity.categories.get(position);
        logo.setBackgroundResource(item.icon);
        title.setText(item.title);

        return convertView;
    }

}

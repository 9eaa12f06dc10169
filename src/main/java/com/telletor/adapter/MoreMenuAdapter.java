/*
 * Shows a replaceable array of MenuItem2 entries as title-and-icon rows; setItems swaps in a new
 * array and redraws.
 */
package com.telletor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telletor.common.MenuItem2;
import com.telletor.iFileApp.R;

public final class MoreMenuAdapter extends BaseAdapter {
    private Context context;
    private MenuItem2[] items;

    public MoreMenuAdapter(Context context, MenuItem2[] items) {
        this.context = context;
        this.items = this.storeItems(items);
    }

    /**
     * Assigns the field and returns that same array, so the callers' own assignment stores the
     * same value a second time.
     */
    private MenuItem2[] storeItems(MenuItem2[] items) {
        this.items = items;
        return this.items;
    }

    /**
     * The array is kept by reference, so changes to its elements appear on the next redraw even
     * without a new setItems call.
     */
    public final void setItems(MenuItem2[] items) {
        this.items = this.storeItems(items);
        this.notifyDataSetChanged();
    }

    public final int getCount() {
        // A null array gives an empty list; getItemId and getView need a non-null array.
        return this.items == null ? 0 : this.items.length;
    }

    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return (long)this.items[position].id;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh cell rather than reusing convertView.
        View v = LayoutInflater.from(this.context).inflate(R.layout.menu_more_cell, null);
        TextView menuText = (TextView)v.findViewById(R.id.menu_txt);
        ImageView image = (ImageView)v.findViewById(R.id.menu_icon);
        v.setBackgroundResource(R.drawable.listview_selector);
        image.setImageResource(this.items[position].icon);
        menuText.setText(this.items[position].title);
        return v;
    }
}

/*
 * Shows a fixed array of MenuItem2 entries as icon-and-title rows, and each entry's id serves as
 * its row id.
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

public final class MenuAdapter extends BaseAdapter {
    private Context context;
    private MenuItem2[] items;

    public MenuAdapter(Context context, MenuItem2[] items) {
        this.context = context;
        this.items = items;
    }

    public final int getCount() {
        // A null array gives an empty list; getItemId and getView index the array directly, so
        // they need it to be non-null.
        return this.items == null ? 0 : this.items.length;
    }

    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return (long)this.items[position].id;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call and convertView is never reused.
        View v = LayoutInflater.from(this.context).inflate(R.layout.menu_cell, null);
        ImageView image = (ImageView)v.findViewById(R.id.menu_icon);
        TextView menuText = (TextView)v.findViewById(R.id.menu_name);
        v.setBackgroundResource(R.drawable.listview_selector);
        image.setImageResource(this.items[position].icon);
        menuText.setText(this.items[position].title);
        return v;
    }
}

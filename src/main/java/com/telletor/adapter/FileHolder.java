/*
 * Holds a grid cell's views for FileGridAdapter; video cells fill durationText, and general cells
 * fill checkIcon and iconBackground instead.
 */
package com.telletor.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class FileHolder {
    public ImageView checkIcon;
    public RelativeLayout background;
    public TextView nameText;
    public TextView durationText;
    public ImageView iconView;
    public RelativeLayout iconBackground;

    protected FileHolder() {}
}

/*
 * Caches the five views of one album cell, so AlbumAdapter looks them up only when it inflates the
 * cell.
 */
package com.telletor.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class AlbumHolder {
    public RelativeLayout background;
    public TextView nameText;
    public TextView dirNameText;
    public ImageView thumbnail;
    public ImageView sdIcon;
}

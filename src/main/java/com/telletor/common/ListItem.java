/*
 * Holds a ZoomImageView, a thumbnail bitmap and a selection index starting at -1.
 */
package com.telletor.common;

import android.graphics.Bitmap;

import com.telletor.filemaster.ZoomImageView;

public final class ListItem {
	public ZoomImageView entry = null;
	public int selectedIndex = -1;
	public Bitmap thumbnail = null;
}

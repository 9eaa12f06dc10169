/*
 * Holds the icon, name and size views of one CacheAdapter row.
 */
package com.telletor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class CacheHolder {
	ImageView icon;
	TextView nameText;
	TextView sizeText;

	CacheHolder(CacheAdapter adapter) {
	}
}

/*
 * Caches one search row's name and icon views so reused rows skip findViewById.
 */
package com.telletor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class SearchViewHolder {
    TextView nameView;
    ImageView iconView;
    final SearchResultAdapter adapter;

    SearchViewHolder(SearchResultAdapter searchResultAdapter) {
        this.adapter = searchResultAdapter;
    }
}

package com.telletor.filemaster;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a row of the file list, the file grid or the picture grid opens the file, or toggles it
 * while files are selected.
 */
final class FileItemClickListener implements AdapterView.OnItemClickListener {
	final LocalFileManagerFragment fragment;

	FileItemClickListener(LocalFileManagerFragment lfm) {
		super();
		this.fragment = lfm;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		if (position < fragment.fileList.size()) {
			fragment.openEntry(fragment.fileList.get(position));
		}
	}
}

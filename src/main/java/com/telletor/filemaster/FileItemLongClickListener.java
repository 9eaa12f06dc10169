package com.telletor.filemaster;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on a file row starts selection with that file.
 */
final class FileItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final LocalFileManagerFragment fragment;

	FileItemLongClickListener(LocalFileManagerFragment lfm) {
		super();
		this.fragment = lfm;
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		if (position >= fragment.fileList.size()) {
			return false;
		}
		fragment.onFileLongClick(fragment.fileList.get(position));
		return true;
	}
}

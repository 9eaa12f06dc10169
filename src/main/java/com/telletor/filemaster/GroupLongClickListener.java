package com.telletor.filemaster;

import android.view.View;
import android.widget.AdapterView;

import com.telletor.iFileApp.R;

/**
 * A long press in the folder tree starts selection with the file pressed. FolderTreeAdapter tags
 * each row with its group and child index; group headers carry child index -1 and are left to
 * the list.
 */
final class GroupLongClickListener implements AdapterView.OnItemLongClickListener {
	final LocalFileManagerFragment fragment;

	GroupLongClickListener(LocalFileManagerFragment lfm) {
		super();
		this.fragment = lfm;
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		Object group = view.getTag(R.id.dir_expandablelistview);
		Object child = view.getTag(R.id.dir_gridview);
		if (group == null || child == null || ((Integer) child).intValue() < 0) {
			return false;
		}
		fragment.onFileLongClick(fragment.folderTreeAdapter.getChildFile(
				((Integer) group).intValue(), ((Integer) child).intValue()));
		return true;
	}
}

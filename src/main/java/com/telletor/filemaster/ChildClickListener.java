package com.telletor.filemaster;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * A tap on a file of the folder tree opens it like a tap on a list row.
 */
final class ChildClickListener implements ExpandableListView.OnChildClickListener {
	final LocalFileManagerFragment fragment;

	ChildClickListener(LocalFileManagerFragment lfm) {
		super();
		this.fragment = lfm;
	}

	@Override
	public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		fragment.openEntry(fragment.folderTreeAdapter.getChildFile(groupPosition, childPosition));
		return true;
	}
}

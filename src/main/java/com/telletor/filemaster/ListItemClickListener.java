/*
 * Handles taps in the fragment's extra menu by turning the tapped row's item id into an action on
 * the fragment's selection.
 */
package com.telletor.filemaster;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.telletor.iFileApp.R;

import jcifs.smb.SmbFile;

final class ListItemClickListener implements AdapterView.OnItemClickListener {
	final SmbFileFragment	fragment;

	ListItemClickListener(SmbFileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
		// The action depends on the id that moreDirMenuAdapter reports, not on the row position.
		// Ids without a case do nothing.
		int index = (int) fragment.moreDirMenuAdapter.getItemId(position);
		switch (index) {
		case 106:
			// Clearing first keeps duplicates out when some files were already selected. The menu
			// then switches to cancelMenuItems.
			fragment.selectedFiles.clear();
			fragment.selectedFiles.addAll(fragment.displayedFiles);
			fragment.updateViews();
			fragment.moreDirMenuAdapter.setItems(fragment.cancelMenuItems);
			fragment.moreDirMenuAdapter.notifyDataSetChanged();
			break;
		case 107:
			fragment.exitSelectMode();
			break;
		case 112:
			// Only the first selected file's properties are shown, even when several files are
			// selected.
			if (fragment.selectedFiles.size() == 0) {
				Toast.makeText(fragment.getActivity(), fragment.getString(R.string.no_file_selected), Toast.LENGTH_SHORT).show();
			} else {
				fragment.showFileProperty((SmbFile) fragment.selectedFiles.get(0));
			}
			break;
		default:
			break;
		}
	}
}

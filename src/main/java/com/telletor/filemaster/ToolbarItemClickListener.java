/*
 * Toolbar listener that dispatches on the clicked item's adapter id. 0x65 refills the clipboard
 * with the selected files with extraCount 0, which pastes as copies. 0x66 does the same with
 * extraCount 1, which pastes as moves, but only if the current folder is writable. 0x67 opens a
 * delete confirmation, also refused for an unwritable folder. 0x6e opens the send-to dialog, and
 * 0x6c fades the more menu in over 150 ms or hides it. Any other id does nothing.
 */
package com.telletor.filemaster;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.telletor.common.FileItem;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;

import java.io.File;

final class ToolbarItemClickListener implements AdapterView.OnItemClickListener {
	final LocalFileManagerFragment fragment;

	ToolbarItemClickListener(LocalFileManagerFragment lfm) {
		super();
		this.fragment = lfm;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		switch ((int) fragment.menuAdapter.getItemId(position)) {
		case 0x65:
			// Clearing first means a new selection replaces the clipboard rather than adding to
			// it.
			ScanManager.pasteItems.clear();
			for (int i = 0; i < fragment.selectedFiles.size(); i++) {
				File file = fragment.selectedFiles.get(i);
				FileItem item = new FileItem(file);
				// sourceType 0 sends a later paste down PasteClickListener's local paste-task
				// route.
				item.sourceType = 0;
				item.extraCount = 0;
				ScanManager.pasteItems.add(item);
			}
			Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.copyorcut_succ), Toast.LENGTH_SHORT).show();
			fragment.updatePasteBar();
			fragment.hideSelectionMenu();
			break;
		case 0x6e:
			fragment.showSendToDialog();
			break;
		case 0x66:
			// A null currentDir skips the check, as in PasteClickListener.
			if (fragment.currentDir != null && !fragment.currentDir.canWrite()) {
				Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.cannotwrite), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.copyorcut_succ), Toast.LENGTH_SHORT).show();

				ScanManager.pasteItems.clear();
				for (int i = 0; i < fragment.selectedFiles.size(); i++) {
					File file = fragment.selectedFiles.get(i);
					FileItem item = new FileItem(file);
					item.sourceType = 0;
					// extraCount 1 is what PasteFilesThread treats as a move, so the sources are
					// renamed or deleted after the paste.
					item.extraCount = 1;
					ScanManager.pasteItems.add(item);
				}
				fragment.updatePasteBar();
				fragment.hideSelectionMenu();
			}
			break;
		case 0x67:
			if (fragment.currentDir != null && !fragment.currentDir.canWrite()) {
				Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.cannotwrite), Toast.LENGTH_SHORT).show();
			} else {
				fragment.showDeleteConfirm(fragment.selectedFiles, fragment.fileList);
			}
			break;
		case 0x6c:
			if (!fragment.moreMenuList.isShown()) {
				fragment.animationHelper.fadeIn(fragment.moreMenuList, 150L);
			} else {
				fragment.hideMoreMenu();
			}
			break;
		}
	}
}

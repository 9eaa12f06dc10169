/*
 * Runs after RenameDialogListener has made sure the target folder exists, and reads the typed name
 * again from the same EditText. The source folder is the selected item's note, listed through
 * ImageFileFilter. Files are renamed until one fails, and the moved files are media-scanned. On
 * full success, the selected album entry is replaced in both ScanManager.imageFolders and the
 * fragment's albumPaths, then message 5 is sent; a failure sends message 6.
 */
package com.telletor.filemaster;

import android.widget.EditText;

import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;
import com.telletor.files.ImageFileFilter;
import com.telletor.files.ItemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Worker that moves every file accepted by ImageFileFilter from the selected album folder into the
 * renamed folder, then swaps the album entry.
 */
final class RenameThread extends Thread {
	private final File sourceFile;
	private final EditText nameInput;
	final RenameDialogListener listener;

	RenameThread(RenameDialogListener rdl, EditText et, File f) {
		super();
		this.listener = rdl;
		this.nameInput = et;
		this.sourceFile = f;
	}

	@Override
	public final void run() {
		// success starts true, so a folder with no matching files, or one whose listFiles returns
		// null, counts as a successful rename.
		boolean success = true;
		String newName = this.nameInput.getText().toString();
		String newPath = new StringBuilder(String.valueOf(this.sourceFile.getParent())).append("/").append(newName).toString();

		ImageFileFilter filter = new ImageFileFilter();
		File folder = new File(this.listener.fragment.selectedItem.note);
		File[] files = folder.listFiles(filter);
		if (files != null) {
			List<String> paths = new ArrayList<String>();
			for (int i = 0; i < files.length; i++) {
				File target = new File(new StringBuilder(String.valueOf(newPath)).append("/").append(files[i].getName()).toString());
				// renameFile takes the target first and the source second.
				success = FileUtils.renameFile(this.listener.fragment.getActivity(), target, files[i]);
				if (success) {
					paths.add(new StringBuilder(String.valueOf(newPath)).append("/").append(files[i].getName()).toString());
				} else {
					// Stops at the first failure. Files already moved stay in the new folder and
					// are still passed to scanMediaFiles below.
					break;
				}
			}

			String[] pathArray = paths.toArray(new String[paths.size()]);
			FileUtils.scanMediaFiles(this.listener.fragment.getActivity(), pathArray);
		}
		if (success) {
			ItemInfo item = new ItemInfo();
			// path holds the bare typed name and note holds the full folder path. label takes the
			// old label's file name re-based into the new folder, e.g. old label /a/Old/x.jpg with
			// newPath /a/New becomes /a/New/x.jpg.
			item.path = newName;
			item.label = new StringBuilder(String.valueOf(newPath)).append("/").append(new File(this.listener.fragment.selectedItem.label).getName()).toString();
			item.note = newPath;
			item.title = this.listener.fragment.selectedItem.title;
			// The old entry is removed from both lists before the new one is appended, so the
			// renamed album moves to the end of each list.
			ScanManager.imageFolders.remove(this.listener.fragment.selectedItem);
			this.listener.fragment.albumPaths.remove(this.listener.fragment.selectedItem);
			ScanManager.imageFolders.add(item);
			this.listener.fragment.albumPaths.add(item);
			this.listener.fragment.selectedItem = null;
			this.listener.fragment.albumSelectMode = false;
			this.listener.fragment.uiHandler.sendEmptyMessage(5);
		} else {
			this.listener.fragment.uiHandler.sendEmptyMessage(6);
		}
	}
}

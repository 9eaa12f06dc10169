/*
 * Maps a menu choice onto handleFileAction's numbering; e.g. delete is index 2 in a folder menu
 * and becomes 4, the same as in a file menu.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

import java.io.File;

final class SearchOperationClickListener
	implements android.content.DialogInterface.OnClickListener {
	final SearchItemLongClickListener owner;
	private final File file;

	SearchOperationClickListener(SearchItemLongClickListener listener, File f) {
		owner = listener;
		file = f;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// folder menus lack the two leading file-only entries (open with, share)
		if (file.isDirectory()) {
			owner.activity.handleFileAction(file, which + 2);
		} else {
			owner.activity.handleFileAction(file, which);
		}
	}
}

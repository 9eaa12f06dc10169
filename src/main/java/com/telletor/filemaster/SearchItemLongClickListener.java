/*
 * Long-pressing a search result shows an operation menu built into activity.menuItems. Folders get
 * five entries, and files get seven, with open-with and share first. The chosen index goes to
 * SearchOperationClickListener, which maps both layouts onto one numbering.
 */
package com.telletor.filemaster;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.telletor.iFileApp.R;

import java.io.File;

final class SearchItemLongClickListener
	implements android.widget.AdapterView.OnItemLongClickListener {
	final FileSearchActivity activity;

	SearchItemLongClickListener(FileSearchActivity activity) {
		this.activity = activity;
	}

	public final boolean onItemLongClick(
		AdapterView parent,
		View v,
		int position,
		long id) {
		final File file = (File) activity.searchResults.get(position);
		if (file.isDirectory()) {
			// This order must match file-menu entries 2 to 6, because folder choices are shifted
			// by two later; e.g. delete is 2 here and 4 in the file menu.
			activity.menuItems = new String[5];
			activity.menuItems[0] = activity.getString(R.string.copy);
			activity.menuItems[1] = activity.getString(R.string.shear);
			activity.menuItems[2] = activity.getString(R.string.delete);
			activity.menuItems[3] = activity.getString(R.string.fileproperty);
			activity.menuItems[4] = activity.getString(R.string.intofileparent);
		} else {
			activity.menuItems = new String[7];
			activity.menuItems[0] = activity.getString(R.string.openstyle);
			activity.menuItems[1] = activity.getString(R.string.share);
			activity.menuItems[2] = activity.getString(R.string.copy);
			activity.menuItems[3] = activity.getString(R.string.shear);
			activity.menuItems[4] = activity.getString(R.string.delete);
			activity.menuItems[5] = activity.getString(R.string.fileproperty);
			activity.menuItems[6] = activity.getString(R.string.intofileparent);
		}
		Dialog menuDialog = new AlertDialog.Builder(activity).setTitle(
			activity.getString(R.string.operation)).setItems(activity.menuItems,
			new SearchOperationClickListener(this, file)).create();
		// Touching outside closes the menu without choosing anything.
		menuDialog.setCanceledOnTouchOutside(true);
		menuDialog.show();
		// Returns true, so the normal item click does not fire as well and close the menu's screen.
		return true;
	}
}

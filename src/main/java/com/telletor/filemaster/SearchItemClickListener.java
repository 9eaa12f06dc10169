/*
 * Opens a tapped search result according to its kind. Folders go to handleFileAction with action
 * 6, and text files go to TxtActivity. Images go to ImageViewActivity with the whole converted
 * result set. Anything else gets an ACTION_VIEW intent for its MIME type.
 */
package com.telletor.filemaster;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.telletor.common.FileTypes;
import com.telletor.common.FileUtils;
import com.telletor.iFileApp.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

final class SearchItemClickListener
	implements android.widget.AdapterView.OnItemClickListener {
	final FileSearchActivity activity;

	SearchItemClickListener(FileSearchActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(
		AdapterView parent,
		View view,
		int position,
		long id) {
		File selected = (File) activity.searchResults.get(position);
		if (selected.isDirectory()) {
			activity.handleFileAction(selected, 6);
		} else if (FileTypes.isText(selected.getName())) {
			// Path and title travel through static fields rather than intent extras, and they are
			// set before the activity is started.
			com.telletor.filemaster.TxtActivity.filePath = selected
				.getAbsolutePath();
			com.telletor.filemaster.TxtActivity.fileTitle = selected.getName();
			activity.startActivity(
				new Intent(activity, com.telletor.filemaster.TxtActivity.class));
		} else if (FileTypes.isImage(selected.getName())) {
			List imageSources = new ArrayList();
			// All results are converted, not only images, so the index found next refers to this
			// converted list.
			imageSources.addAll(FileUtils.toFileItems(activity.searchResults));
			Intent intent = new Intent();
			intent.setClass(activity, ImageViewActivity.class);
			int id1 = FileSearchActivity.indexOfPath(selected, imageSources);
			intent.putExtra("id", id1);
			intent.putExtra("data", (Serializable) imageSources);
			activity.startActivity(intent);
		} else
		
		try {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setDataAndType(Uri.fromFile(selected), FileUtils
				.getMimeType(selected.getName()));
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(activity, activity.getString(R.string.nowaytoopen),
				Toast.LENGTH_LONG).show();
		}
	}
}

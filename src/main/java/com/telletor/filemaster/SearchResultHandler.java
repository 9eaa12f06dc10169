/*
 * Main-thread receiver for the search screen: message 1 shows folder size and counts, and message
 * 2 reruns the search for the typed text and refreshes the list.
 */
package com.telletor.filemaster;

import android.os.Message;

import com.telletor.iFileApp.R;

final class SearchResultHandler
	extends android.os.Handler {
	final FileSearchActivity activity;

	SearchResultHandler(FileSearchActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 1: {
				activity.sizeText.setText(String.format(activity
					.getString(R.string.foldrinfo), activity.totalSizeText,
					activity.dirCount, activity.fileCount));
				break;
			}
			case 2: {
				activity.searchResults = activity.searchFiles(
					activity.searchInput.getText().toString());
				activity.adapter.notifyDataSetChanged();
				// The count is read from the list just assigned, so it matches what was refreshed.
				activity.resultText.setText(String.format(activity
					.getString(R.string.searchresult), activity.searchResults.size()));
				activity.hideWaiting();
				break;
			}
		}
	}
}

package com.telletor.filemaster;

import android.os.Message;
import android.text.format.Formatter;

import com.telletor.iFileApp.R;

/**
 * Main-thread handler of the cache clean screen. Message 0 follows each measured app: the list is
 * shown sorted by size, largest first, with the running total; once every app has answered the
 * scan is over and the clean button is enabled. Message 2 follows CacheCleanThread and shows the
 * result pane.
 */
final class CacheCleanHandler extends android.os.Handler {
	final CacheCleanActivity activity;

	CacheCleanHandler(CacheCleanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 0: {
				activity.sortItems(activity.resultItems);
				activity.cacheAdapter.setItems(activity.resultItems);
				activity.topView.setFileSize(activity, activity.selectedSize);
				if (activity.appCount >= activity.appItems.size()) {
					activity.scanText.setText(String.format(activity.getString(R.string.cache_scan_result),
						activity.resultItems.size(), Formatter.formatFileSize(activity, activity.selectedSize)));
					activity.setCleanButtonState(true);
				} else {
					activity.scanText.setText(activity.getString(R.string.cache_scanning) + " "
						+ activity.appCount + "/" + activity.appItems.size());
				}
				break;
			}
			case 2: {
				activity.showCleanResult(activity.cleanedSize > 0);
				break;
			}
		}
	}
}

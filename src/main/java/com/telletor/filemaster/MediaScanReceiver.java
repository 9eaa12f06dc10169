package com.telletor.filemaster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows the system media scan that registerMediaScanReceiver asks for: the waiting animation
 * runs while the scanner works, and the content is reloaded once it has finished.
 */
final class MediaScanReceiver extends BroadcastReceiver {
	final LocalFileManagerFragment fragment;

	MediaScanReceiver(LocalFileManagerFragment lfm) {
		super();
		this.fragment = lfm;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (!fragment.isAdded()) {
			return;
		}
		if ("android.intent.action.MEDIA_SCANNER_STARTED".equals(intent.getAction())) {
			fragment.showLoadingAnim();
		} else if ("android.intent.action.MEDIA_SCANNER_FINISHED".equals(intent.getAction())) {
			fragment.reloadContent();
		}
	}
}

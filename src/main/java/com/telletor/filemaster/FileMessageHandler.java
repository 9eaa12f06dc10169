/*
 * Handler that calls the fragment's loadByType when a message whose what is 0x4d2 arrives, and
 * ignores every other message.
 */
package com.telletor.filemaster;

import android.os.Handler;
import android.os.Message;

final class FileMessageHandler extends Handler {
	final LocalFileManagerFragment fragment;

	FileMessageHandler(LocalFileManagerFragment fm) {
		super();
		this.fragment = fm;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 0x4d2:
			this.fragment.loadByType();
			break;
		default:
			break;
		}
	}
}

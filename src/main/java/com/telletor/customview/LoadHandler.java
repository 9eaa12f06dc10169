/*
 * Passes every message a TextPager posts, progress or finish alike, to its listener's onLoaded.
 */
package com.telletor.customview;

import android.os.Handler;
import android.os.Message;

final class LoadHandler extends Handler {

	private final TextPager owner;

	LoadHandler(TextPager owner) {

		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message m) {

		owner.listener.onLoaded();

	}
}

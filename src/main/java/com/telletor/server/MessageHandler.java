/*
 * Turns WifiShare's numbered messages into listener calls. Most cases walk owner.listeners in
 * order and cast each entry to StatusCallback. Case 6 goes only to owner.callback, when it is set,
 * and case 7 shows the error text. Any other message number is ignored.
 */
package com.telletor.server;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

/**
 * Passes WifiShare's events on to its listeners on the main thread: 2 new transfer, 3 result,
 * 4 file progress, 5 end, 6 peers changed, 7 error text, 8 closed.
 */
final class MessageHandler extends Handler {
	final WifiShare owner;

	MessageHandler(WifiShare wifiShare) {
		owner = wifiShare;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			for (int i = 0; i < owner.listeners.size(); i++)
				((StatusCallback) owner.listeners.get(i)).onReceiveRequest();
			break;
		case 3:
			for (int i = 0; i < owner.listeners.size(); i++)
				((StatusCallback) owner.listeners.get(i)).onResult(msg.arg1,
						(HashMap) msg.obj);
			break;
		case 4:
			// For 4, arg1 is passed through unchanged, and the entry number and progress are read
			// from the TransferStats in obj.
			TransferStats stats = (TransferStats) msg.obj;

			for (int i = 0; i < owner.listeners.size(); i++)
				((StatusCallback) owner.listeners.get(i)).onUpdate(msg.arg1,
						stats.number, stats.progress);
			break;
		case 5:
			for (int i = 0; i < owner.listeners.size(); i++)
				((StatusCallback) owner.listeners.get(i)).onProgress(msg.arg1,
						msg.arg2);
			break;
		case 6:
			if (owner.callback != null)
				owner.callback.onPeersChanged();
			break;
		case 7:
			owner.showError((String) msg.obj);
			break;
		case 8:
			for (int i = 0; i < owner.listeners.size(); i++)
				((StatusCallback) owner.listeners.get(i)).onFinish();
			break;
		}
	}
}

/*
 * Reacts to two messages about a backup task on the fragment's thread. Message 0 refreshes the
 * list under the current sort, and message 1 ends a finished backup with a toast.
 */
package com.telletor.filemaster;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telletor.iFileApp.R;

final class BackupHandler extends Handler {
	final AppFragment fragment;

	BackupHandler(AppFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Both cases hide the loading animation first; other message codes are ignored.
		switch (msg.what) {
		case 0:
			fragment.hideLoadingAnim();
			// Reapplying the fragment's own sortMode redraws the list without changing its order
			// setting.
			fragment.onSortChanged(fragment.sortMode);
			break;
		case 1:
			fragment.hideLoadingAnim();
			fragment.clearSelection();
			Toast.makeText(fragment.getActivity(),fragment.getString(R.string.backup_done),
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
}

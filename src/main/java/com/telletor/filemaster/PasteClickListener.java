/*
 * Paste-button listener that starts pasting the clipboard into the current folder. A current
 * folder that cannot be written gets a toast and nothing else, and an empty clipboard does
 * nothing. The first item's sourceType picks the route. With 0, a progress dialog is shown and the
 * local paste task runs. With any other value, the whole batch is refused if any item is a
 * directory; otherwise remote files are pasted starting with pasteNextRemoteFile.
 */
package com.telletor.filemaster;

import android.view.View;
import android.widget.Toast;

import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;

final class PasteClickListener implements View.OnClickListener {
	final LocalFileManagerFragment fragment;

	PasteClickListener(LocalFileManagerFragment lfm) {
		super();
		this.fragment = lfm;
	}

	@Override
	public final void onClick(View v) {
		// A null currentDir passes this check and the paste goes ahead.
		if (this.fragment.currentDir != null && !this.fragment.currentDir.canWrite()) {
			Toast.makeText(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.cannotwrite), Toast.LENGTH_SHORT).show();
		} else if (ScanManager.pasteItems.size() > 0) {
			// totalTaskCount is fixed here. The second branch iterates over it, so the clipboard must
			// not shrink during that loop.
			this.fragment.totalTaskCount = ScanManager.pasteItems.size();
			// Only the first item is checked, so a mixed clipboard follows that item's route.
			if (ScanManager.pasteItems.get(0).sourceType == 0) {
				this.fragment.showProgressDialog(this.fragment.getString(R.string.pasting), true);
				this.fragment.startPasteTask();
			} else {
				for (int i = 0; i < this.fragment.totalTaskCount; i++) {
					if (ScanManager.pasteItems.get(i).isDirectory) {
						Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.no_support_folder), Toast.LENGTH_SHORT).show();
						return;
					}
				}
				this.fragment.showProgressDialog(this.fragment.getString(R.string.pasting), false);
				this.fragment.pasteNextRemoteFile();
			}
		}
	}
}

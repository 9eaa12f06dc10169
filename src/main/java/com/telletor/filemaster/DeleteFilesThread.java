package com.telletor.filemaster;

import com.telletor.common.FileUtils;

import java.io.File;

/**
 * Background pass that loads an APK icon for each file in fileList. It stops early once
 * refreshEnabled becomes true.
 */
final class DeleteFilesThread extends Thread {
	final LocalFileManagerFragment fragment;

	DeleteFilesThread(LocalFileManagerFragment lfm) {
		super();
		this.fragment = lfm;
	}

	@Override
	public final void run() {
		fragment.refreshEnabled = false;
		for (int i = 0; i < this.fragment.fileList.size(); i++) {
			// The flag is checked on each item, so a refresh started mid-loop skips the remaining
			// icons.
			if (!this.fragment.refreshEnabled) {
				File file = this.fragment.fileList.get(i);
				String filePath = file.getAbsolutePath();
				FileUtils.getApkIcon(this.fragment.getActivity(), filePath);
			}
		}

		if (!this.fragment.refreshEnabled) {
			this.fragment.uiHandler.sendEmptyMessage(4);
		}
	}
}

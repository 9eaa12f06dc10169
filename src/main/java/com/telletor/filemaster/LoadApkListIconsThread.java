package com.telletor.filemaster;

import com.telletor.common.FileUtils;

import java.io.File;

/**
 * Background pass that loads an APK icon for each file in fileList. It stops early once
 * iconLoadStopped becomes true.
 */
final class LoadApkListIconsThread extends Thread {
	final LocalFileManagerFragment fragment;

	LoadApkListIconsThread(LocalFileManagerFragment lfm) {
		super();
		this.fragment = lfm;
	}

	@Override
	public final void run() {
		fragment.iconLoadStopped = false;
		for (int i = 0; i < this.fragment.fileList.size(); i++) {
			// The flag is checked on each item, so a refresh started mid-loop skips the remaining
			// icons.
			if (!this.fragment.iconLoadStopped) {
				File file = this.fragment.fileList.get(i);
				String filePath = file.getAbsolutePath();
				FileUtils.getApkIcon(this.fragment.getActivity(), filePath);
			}
		}

		if (!this.fragment.iconLoadStopped) {
			this.fragment.uiHandler.sendEmptyMessage(4);
		}
	}
}

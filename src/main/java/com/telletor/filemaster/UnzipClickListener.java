/*
 * Logs an analytics event named UNZIP_COUNT, then starts extracting the chosen archive. Zip files
 * get a waiting dialog and ZipExtractThread, and RAR files get a loading dialog and
 * RarExtractThread. Other types only log the event.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

import com.telletor.common.FileTypes;
import com.telletor.iFileApp.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

final class UnzipClickListener
	implements android.content.DialogInterface.OnClickListener {
	final CommonFragment fragment;
	private final List outputList;
	private final File target;

	UnzipClickListener(CommonFragment fragment, File f, List l) {
		this.fragment = fragment;
		target = f;
		outputList = l;
	}

	public final void onClick(DialogInterface dialog, int which) {
		MobclickAgent.onEvent(fragment.getActivity(), "UNZIP_COUNT");
		if (FileTypes.isZip(target.getName())) {
			fragment.showZipWaitingDialog(fragment.getString(R.string.unziping));
			new ZipExtractThread(this, target, outputList).start();
		} else if (FileTypes.isRar(target.getName())) {
			fragment.showLoadingDialog();
			new RarExtractThread(this, target, outputList).start();
		}
	}
}

/*
 * Renders the send list as one sequence: every picked file or folder first, then every picked app,
 * both read from FileTransferFragment's static lists. Each row shows a name, a date line (with
 * size for files and apps) and an icon or thumbnail, plus a delete area whose tag and listener
 * depend on which list the row comes from. Those listeners remove the item and ask the fragment to
 * refresh the list.
 */
package com.telletor.filemaster;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telletor.common.AppInfo;
import com.telletor.common.FileThumbnailLoader;
import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * 文件列表适配器
 *
 */
@SuppressWarnings({"FieldCanBeLocal"})
final class FileListAdapter extends BaseAdapter {

	final FileTransferFragment transferFragment;
	private LayoutInflater inflater = null;


	public FileListAdapter(FileTransferFragment fragment) {
		this.transferFragment = fragment;
		inflater = LayoutInflater.from(fragment.getActivity());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv_apk;
		if (convertView == null){
			convertView = inflater.inflate(R.layout.transfer_filelist_cell, null);
			iv_apk = (ImageView) convertView.findViewById(R.id.app_icon);
		}else{
			iv_apk = (ImageView) convertView.findViewById(R.id.app_icon);
			// A recycled row may still have an image load pending; cancelling it stops an older
			// icon landing on this row.
			ImageLoader.getInstance().cancelDisplayTask(iv_apk);
		}

		TextView tv_name = (TextView) convertView.findViewById(R.id.lab_file);
		TextView tv_date = (TextView) convertView.findViewById(R.id.lab_size);
		RelativeLayout dele_layout = (RelativeLayout) convertView.findViewById(R.id.dele_layout);
		RelativeLayout img_Bg = (RelativeLayout) convertView.findViewById(R.id.file_img_bglayout);
		// Backgrounds are reset on every bind because a recycled row may still carry those of an
		// earlier item.
		convertView.setBackgroundResource(R.drawable.listview_selector);
		img_Bg.setBackgroundResource(R.color.nullcolor);

		// Positions below the file count are files; the rest map to apps by subtracting it, so
		// with 3 files and 2 apps position 4 is app 1.
		if(position < FileTransferFragment.selectedFiles.size()) {
			File app_file = (File) FileTransferFragment.selectedFiles.get(position);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String date = sdf.format(app_file.lastModified());
			if (app_file.isDirectory()) {
				iv_apk.setImageResource(R.drawable.foldericon);
				tv_date.setText(date);
			} else {
				final long size = app_file.length();
				tv_date.setText(date + "  |  " + FileUtils.formatFileSize(size));
				FileThumbnailLoader fileThumbnailLoader = new FileThumbnailLoader(transferFragment.getActivity(), img_Bg, iv_apk);
				fileThumbnailLoader.setThumbnail(app_file);
			}
			tv_name.setText(app_file.getName());
			// File rows tag their list position and app rows their app index, matching the list
			// each remove listener indexes.
			dele_layout.setTag(position);
			dele_layout.setOnClickListener(new RemoveFileClickListener(this));
		}else{
			AppInfo apkInfo = FileTransferFragment.selectedApps.get(position- FileTransferFragment.selectedFiles.size());
			if (ScanManager.getInstance().showThumbnails) {
				// A cached icon is looked up in tempFolder by the MD5 of the APK path; when it is
				// missing, or thumbnails are off, the generic icon shows.
				String pkg = FileUtils.md5(apkInfo.sourcePath);
				String iconPath = ScanManager.tempFolder + "/" + pkg;
				File apkIcon = new File(iconPath);
				if (apkIcon.exists()) {
					ImageLoader.getInstance().displayImage("file://"+iconPath, iv_apk, ScanManager.getInstance().imageOptions);
				} else {
					iv_apk.setImageResource(R.drawable.apkicon);
				}
			} else {
				iv_apk.setImageResource(R.drawable.apkicon);
			}

			tv_name.setText(apkInfo.appName + "  ("+apkInfo.versionName+")");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String date = sdf.format(apkInfo.lastUpdateTime);
			File file = new File(apkInfo.sourcePath);
			tv_date.setText(date+"  |  "+FileUtils.formatFileSize(file.length()));

			dele_layout.setTag(position- FileTransferFragment.selectedFiles.size());
			dele_layout.setOnClickListener(new RemoveApkClickListener(this));
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return FileTransferFragment.selectedFiles.size() + FileTransferFragment.selectedApps.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}

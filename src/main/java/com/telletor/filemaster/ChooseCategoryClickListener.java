/*
 * Turns a tap on one of the eight category cells into the screen that picks items of that kind.
 * Cells 0 to 4, 6 and 7 open ChooseFilesActivity with a numeric category code, a start directory
 * and a false SAFEBOX flag; cell 5 opens ChooseAppsActivity instead. Positions follow the order
 * ChooseCellAdapter draws, so both switches must change together.
 */
package com.telletor.filemaster;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telletor.common.ScanManager;

final class ChooseCategoryClickListener implements AdapterView.OnItemClickListener {
	
	final private FileTransferFragment transferFragment;
	
	ChooseCategoryClickListener(FileTransferFragment fragment) {
		this.transferFragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A single intent is filled in by whichever case runs; the app case ignores it and builds
		// its own.
		Intent intent = new Intent();
		// The chooser closes before the switch, so it closes even when the tapped cell starts
		// nothing.
		transferFragment.chooseDialog.dismiss();
		switch (position) {
			case 0://图片
				intent.setClass(transferFragment.getActivity(), ChooseFilesActivity.class);
				intent.putExtra("MenuInfo.BOXCATE_", 1102);
				// Category cells pass an empty directory; only the two storage cells below set a
				// real path.
				intent.putExtra("DIRPATH", "");
				intent.putExtra("SAFEBOX", false);
				transferFragment.startActivity(intent);
				break;
			case 1://视频
				intent.setClass(transferFragment.getActivity(), ChooseFilesActivity.class);
				intent.putExtra("MenuInfo.BOXCATE_", 1103);
				intent.putExtra("DIRPATH", "");
				intent.putExtra("SAFEBOX", false);
				transferFragment.startActivity(intent);
				break;
			case 2://音乐
				intent.setClass(transferFragment.getActivity(), ChooseFilesActivity.class);
				intent.putExtra("MenuInfo.BOXCATE_", 1104);
				intent.putExtra("DIRPATH", "");
				intent.putExtra("SAFEBOX", false);
				transferFragment.startActivity(intent);
				break;
			case 3://文档
				intent.setClass(transferFragment.getActivity(), ChooseFilesActivity.class);
				intent.putExtra("MenuInfo.BOXCATE_", 1105);
				intent.putExtra("DIRPATH", "");
				intent.putExtra("SAFEBOX", false);
				transferFragment.startActivity(intent);
				break;
			case 4://APK
				intent.setClass(transferFragment.getActivity(), ChooseFilesActivity.class);
				intent.putExtra("MenuInfo.BOXCATE_", 1106);
				intent.putExtra("DIRPATH", "");
				intent.putExtra("SAFEBOX", false);
				transferFragment.startActivity(intent);
				break;
			case 5://应用
				transferFragment.startActivity(new Intent(transferFragment.getActivity(), ChooseAppsActivity.class));
				break;
			case 6://内部存储
				intent.setClass(transferFragment.getActivity(), ChooseFilesActivity.class);
				intent.putExtra("MenuInfo.BOXCATE_", 1100);
				// Internal storage browses the first scan path, so scanPaths must hold at least
				// one entry here.
				intent.putExtra("DIRPATH", ScanManager.scanPaths.get(0));
				intent.putExtra("SAFEBOX", false);
				transferFragment.startActivity(intent);
				break;

			case 7://存储卡
				// With a single scan path there is no card to open, so the tap only closes the
				// chooser.
				if (ScanManager.scanPaths.size()>1) {
					intent.setClass(transferFragment.getActivity(), ChooseFilesActivity.class);
					intent.putExtra("MenuInfo.BOXCATE_", 1101);
					intent.putExtra("DIRPATH", ScanManager.scanPaths.get(1));
					intent.putExtra("SAFEBOX", false);
					transferFragment.startActivity(intent);
				}
				break;

			default:
				break;
		}
		
	}

}

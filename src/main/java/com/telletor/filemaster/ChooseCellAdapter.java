/*
 * Draws the fixed grid of eight choice cells in the add-files chooser, pairing each position with
 * a label and an icon. The positions must match ChooseCategoryClickListener, which opens the
 * picker for the same index. The eighth cell depends on ScanManager.scanPaths: it gets its label
 * and icon only when more than one path exists, and is disabled when exactly one does.
 */
package com.telletor.filemaster;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;

/**
 * 选择内容分类Cell适配器
 *
 */
final class ChooseCellAdapter extends BaseAdapter {

	final private FileTransferFragment transferFragment;
	private final LayoutInflater inflater;
	
	ChooseCellAdapter(FileTransferFragment fragment, LayoutInflater inflater) {
		this.transferFragment = fragment;
		this.inflater = inflater;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A fresh cell is inflated on every call and convertView is never reused, so no label,
		// icon or hidden divider carries over from another position.
		View view = inflater.inflate(R.layout.transfer_choose_cell, null);
		TextView mText = (TextView)view.findViewById(R.id.text);
		ImageView mImageView = (ImageView)view.findViewById(R.id.icon);
		ImageView vDivider = (ImageView)view.findViewById(R.id.divider_right);
		ImageView hDivider = (ImageView)view.findViewById(R.id.divider_bottom);

		// Which dividers are hidden depends only on the position, so moving a case to another
		// index also moves where the divider gaps appear.
		switch (position) {
			case 0:
				mText.setText(transferFragment.getString(R.string.image));
				mImageView.setBackgroundResource(R.drawable.transfer_choose_photo);
				break;
			case 1:
				mText.setText(transferFragment.getString(R.string.video));
				mImageView.setBackgroundResource(R.drawable.transfer_choose_video);
				break;
			case 2:
				mText.setText(transferFragment.getString(R.string.audio));
				mImageView.setBackgroundResource(R.drawable.transfer_choose_music);
				vDivider.setVisibility(View.GONE);
				break;
			case 3:
				mText.setText(transferFragment.getString(R.string.document));
				mImageView.setBackgroundResource(R.drawable.transfer_choose_document);
				break;
			case 4:
				mText.setText(transferFragment.getString(R.string.apk));
				mImageView.setBackgroundResource(R.drawable.transfer_choose_apk);
				break;
			case 5:
				mText.setText(transferFragment.getString(R.string.app));
				mImageView.setBackgroundResource(R.drawable.transfer_choose_app);
				vDivider.setVisibility(View.GONE);
				break;
			case 6:
				mText.setText(transferFragment.getString(R.string.sdcard));
				mImageView.setBackgroundResource(R.drawable.transfer_choose_sdcard);
				hDivider.setVisibility(View.GONE);
				break;
			case 7:
				// With one scan path this cell keeps the layout's default text and icon, and
				// isEnabled makes it unclickable.
				if (ScanManager.scanPaths.size()>1) {
					mText.setText(transferFragment.getString(R.string.sdcard01));
					mImageView.setBackgroundResource(R.drawable.transfer_choose_sdcard);
				}
				hDivider.setVisibility(View.GONE);
				break;

			default:
				break;
		}
		
		return view;
	}

	@Override
	public int getCount() {
		// Always eight cells, even when the second storage cell has nothing to show.
		return 8;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
    @Override
    public boolean isEnabled(int position) {
    	// Only exactly one scan path disables cell 7; with none or several it stays enabled
    	// through the base adapter.
    	if(ScanManager.scanPaths.size()==1) {
    		if(position==7) {
    			return false;
    		}
    	}
        return super.isEnabled(position);
    }

}

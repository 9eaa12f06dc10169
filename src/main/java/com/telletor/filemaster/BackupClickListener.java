package com.telletor.filemaster;

import android.view.View;

/**
 * Backs up the fragment's selected apps when clicked.
 */
final class BackupClickListener implements View.OnClickListener 
{
	final AppFragment fragment;
	
	BackupClickListener(AppFragment appFragment) 
	{
		this.fragment = appFragment;
	}

	public final void onClick(View v) 
	{
		AppFragment.backupSelected(this.fragment);
	}
}

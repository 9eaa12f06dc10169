package com.telletor.filemaster;

import android.view.View;

/**
 * Reloads the fragment's list when clicked.
 */
final class ReloadClickListener implements View.OnClickListener 
{
	final AppFragment fragment;
	
	ReloadClickListener(AppFragment appFragment) 
	{
		this.fragment = appFragment;
	}

	public final void onClick(View v) 
	{
		AppFragment.reloadList(this.fragment);
	}
}

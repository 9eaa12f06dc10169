package com.telletor.filemaster;

import android.view.View;

/**
 * Re-sorts the fragment's list when clicked.
 */
final class SortClickListener implements View.OnClickListener 
{
	final AppFragment fragment;
	
	SortClickListener(AppFragment appFragment) 
	{
		this.fragment = appFragment;
	}

	public final void onClick(View v) 
	{
		AppFragment.sortList(this.fragment);
	}
}

/*
 * Click handler; the work is done by the static AppFragment.uninstallSelected, given the fragment
 * stored at construction.
 */
package com.telletor.filemaster;

import android.view.View;

/**
 * Uninstalls the fragment's selected apps when clicked.
 */
final class UninstallClickListener implements View.OnClickListener 
{
	final AppFragment fragment;
	
	UninstallClickListener(AppFragment appFragment) 
	{
		this.fragment = appFragment;
	}

	public final void onClick(View v) 
	{
		AppFragment.uninstallSelected(this.fragment);
	}
}

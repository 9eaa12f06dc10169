/*
 * Click handler that forwards each click to sendFiles on the AppFragment passed at construction.
 */
package com.telletor.filemaster;

import android.view.View;

final class AppSendClickListener implements View.OnClickListener 
{
	final AppFragment fragment;
	
	AppSendClickListener(AppFragment appFragment) 
	{
		this.fragment = appFragment;
	}

	public final void onClick(View v) 
	{
		this.fragment.sendFiles();
	}
}

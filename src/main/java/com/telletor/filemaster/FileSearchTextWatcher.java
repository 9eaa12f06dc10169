/*
 * Reruns the search activity's result update on every edit of the query text, so each typed or
 * deleted character refreshes the results; the before and after hooks do nothing.
 */
package com.telletor.filemaster;

import android.text.Editable;
import android.text.TextWatcher;

final class FileSearchTextWatcher implements TextWatcher {
	
	final FileSearchActivity searchActivity;
	
	FileSearchTextWatcher(FileSearchActivity activity) {
		this.searchActivity = activity;
	}

	@Override
	public void afterTextChanged(Editable edit) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		searchActivity.updateResults();
	}

}

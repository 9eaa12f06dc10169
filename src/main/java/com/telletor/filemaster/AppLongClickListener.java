package com.telletor.filemaster;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press starts (or extends) the selection, like on the grid, and is always consumed.
 */
final class AppLongClickListener implements AdapterView.OnItemLongClickListener
{
    final AppFragment fragment;
    
    AppLongClickListener(final AppFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final boolean onItemLongClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
        AppFragment.startSelection(this.fragment, n);
        return true;
    }
}

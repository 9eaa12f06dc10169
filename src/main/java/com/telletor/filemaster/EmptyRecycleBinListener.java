/*
 * A dialog button handler that calls the fragment's deleteSelected, whichever button it is
 * attached to.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

final class EmptyRecycleBinListener implements DialogInterface.OnClickListener
{
    final RecycleBinFragment fragment;
    
    EmptyRecycleBinListener(final RecycleBinFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        this.fragment.deleteSelected();
    }
}

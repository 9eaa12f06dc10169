/*
 * A dialog button handler that only dismisses its dialog; the stored fragment is not used by the
 * click.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

final class RecycleBinDeleteCancelListener implements DialogInterface.OnClickListener
{
    final RecycleBinFragment fragment;
    
    RecycleBinDeleteCancelListener(final RecycleBinFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        dialogInterface.dismiss();
    }
}

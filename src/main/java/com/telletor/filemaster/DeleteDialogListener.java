/*
 * On the confirm button, shows the loading dialog and starts DeleteThread, which deletes the
 * selected files away from the UI thread.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

final class DeleteDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final SmbFileFragment fragment;

    DeleteDialogListener (SmbFileFragment smbfilefragment)
    {
        super();
        fragment = smbfilefragment;
    }

    @Override
    public final void onClick (DialogInterface dialoginterface, int i)
    {
        fragment.showLoadingDialog();
        (new DeleteThread(this)).start();
    }
}

/*
 * Button listener that only dismisses the dialog it is attached to; the stored fragment is not
 * read in onClick.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

final class SmbDialogCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    final SmbFileFragment fragment;

    SmbDialogCancelListener (SmbFileFragment smbfilefragment)
    {
        super();
        fragment = smbfilefragment;
    }

    @Override
    public final void onClick (DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}

/*
 * Dialog click listener whose onClick body is empty, so a click runs no code of its own; the
 * fragment reference is only stored.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

final class EmptyDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final SmbFileFragment fragment;

    EmptyDialogListener (SmbFileFragment smbfilefragment)
    {
        super();
        fragment = smbfilefragment;
    }

    @Override
    public final void onClick (DialogInterface dialoginterface, int i)
    {
    }
}

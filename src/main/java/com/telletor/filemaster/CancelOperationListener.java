/*
 * When the transfer dialog is cancelled, stops the running transfer through cancelTransfer and
 * then tells the user with a short toast.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;
import android.widget.Toast;

import com.telletor.iFileApp.R;

final class CancelOperationListener
    implements android.content.DialogInterface.OnCancelListener
{

    final SmbFileFragment fragment;

    CancelOperationListener (SmbFileFragment smbfilefragment)
    {
        super();
        fragment = smbfilefragment;
    }

    @Override
    public final void onCancel (DialogInterface dialoginterface)
    {
        SmbFileFragment.cancelTransfer(fragment);
        Toast.makeText (fragment.getActivity(), fragment.getString (R.string.cancelcontrol), Toast.LENGTH_SHORT).show();
    }
}

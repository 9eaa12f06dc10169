/*
 * Dialog button handler that only dismisses the dialog it belongs to. The AppFragment it stores is
 * not read in onClick.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

final class AppDialogDismissListener
    implements android.content.DialogInterface.OnClickListener
{
    final AppFragment fragment;

    AppDialogDismissListener(AppFragment appfragment)
    {
        fragment = appfragment;
    }

    public final void onClick(DialogInterface dialoginterface, int which)
    {
        dialoginterface.dismiss();
    }
}

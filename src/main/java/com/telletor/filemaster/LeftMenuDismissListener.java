/*
 * Dialog button handler for the left menu that only dismisses its dialog. The LeftMenuFragment it
 * holds is not read in onClick.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

final class LeftMenuDismissListener
    implements android.content.DialogInterface.OnClickListener
{
    final LeftMenuFragment fragment;

    LeftMenuDismissListener(LeftMenuFragment leftmenufragment)
    {
        fragment = leftmenufragment;
    }

    public final void onClick(DialogInterface dialoginterface, int which)
    {
        dialoginterface.dismiss();
    }
}

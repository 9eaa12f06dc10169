/*
 * Dialog button handler in the file manager that closes its dialog and does nothing else. The
 * stored fragment is not used by onClick.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

final class FileDialogDismissListener
    implements android.content.DialogInterface.OnClickListener
{
    final LocalFileManagerFragment fragment;

    FileDialogDismissListener(LocalFileManagerFragment localfilemanagerfragment)
    {
        fragment = localfilemanagerfragment;
    }

    public final void onClick(DialogInterface dialoginterface, int which)
    {
        dialoginterface.dismiss();
    }
}

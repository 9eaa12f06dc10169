/*
 * Confirm button for deleting the selected album. It starts the loading animation on the UI
 * thread, then runs the deletion on a FolderDeleteThread, which reaches the fragment through this
 * listener.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

final class DeleteConfirmListener
    implements android.content.DialogInterface.OnClickListener
{
    final LocalFileManagerFragment fragment;

    DeleteConfirmListener(LocalFileManagerFragment localfilemanagerfragment)
    {
        fragment = localfilemanagerfragment;
    }

    public final void onClick(DialogInterface dialoginterface, int which)
    {
        fragment.showLoadingAnim();
        (new FolderDeleteThread(this)).start();
    }
}

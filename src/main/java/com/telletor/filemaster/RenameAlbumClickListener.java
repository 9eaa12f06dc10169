/*
 * View click handler bound to one LocalFileManagerFragment. The clicked view is ignored, and the
 * rename dialog is built by the fragment.
 */
package com.telletor.filemaster;

import android.view.View;

/**
 * Forwards the click to showRenameAlbumDialog.
 */
final class RenameAlbumClickListener
    implements android.view.View.OnClickListener
{
    final LocalFileManagerFragment fragment;

    RenameAlbumClickListener(LocalFileManagerFragment localfilemanagerfragment)
    {
        fragment = localfilemanagerfragment;
    }

    public final void onClick(View view)
    {
        fragment.showRenameAlbumDialog();
    }
}

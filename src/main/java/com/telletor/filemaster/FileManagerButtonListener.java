package com.telletor.filemaster;

import android.view.View;

/**
 * Forwards the click to showClearAlbumDialog.
 */
final class FileManagerButtonListener
    implements android.view.View.OnClickListener
{
    final LocalFileManagerFragment fragment;

    FileManagerButtonListener(LocalFileManagerFragment localfilemanagerfragment)
    {
        fragment = localfilemanagerfragment;
    }

    public final void onClick(View view)
    {
        fragment.showClearAlbumDialog();
    }
}

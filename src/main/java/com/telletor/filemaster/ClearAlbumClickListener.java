/*
 * View click handler bound to one LocalFileManagerFragment. The clicked view is ignored, and the
 * dialog is built by the fragment.
 */
package com.telletor.filemaster;

import android.view.View;

/**
 * Forwards the click to showClearAlbumDialog.
 */
final class ClearAlbumClickListener
    implements android.view.View.OnClickListener
{
    final LocalFileManagerFragment fragment;

    ClearAlbumClickListener(LocalFileManagerFragment localfilemanagerfragment)
    {
        fragment = localfilemanagerfragment;
    }

    public final void onClick(View view)
    {
        fragment.showClearAlbumDialog();
    }
}

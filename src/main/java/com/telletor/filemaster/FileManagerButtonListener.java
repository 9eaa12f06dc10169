package com.telletor.filemaster;

import android.view.View;

/**
 * Forwards the click to access$3100.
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
        LocalFileManagerFragment.access$3100(fragment);
    }
}

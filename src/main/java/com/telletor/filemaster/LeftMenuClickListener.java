package com.telletor.filemaster;

import android.view.View;

/**
 * Forwards a left-menu click to LeftMenuFragment.access$500.
 */
final class LeftMenuClickListener
    implements android.view.View.OnClickListener
{
    final LeftMenuFragment fragment;

    LeftMenuClickListener(LeftMenuFragment leftmenufragment)
    {
        fragment = leftmenufragment;
    }

    public final void onClick(View view)
    {
        fragment.showRenameDialog();
    }
}

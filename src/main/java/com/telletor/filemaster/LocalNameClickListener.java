package com.telletor.filemaster;

import android.view.View;

/**
 * Forwards a click on the local name to LeftMenuFragment.showRenameDialog.
 */
final class LocalNameClickListener
    implements android.view.View.OnClickListener
{
    final LeftMenuFragment fragment;

    LocalNameClickListener(LeftMenuFragment leftmenufragment)
    {
        fragment = leftmenufragment;
    }

    public final void onClick(View view)
    {
        fragment.showRenameDialog();
    }
}

/*
 * Dismiss callback for a left-menu popup. Its onDismiss is empty, so closing the popup changes no
 * state.
 */
package com.telletor.filemaster;

import android.widget.PopupWindow;

final class PopupDismissListener
    implements android.widget.PopupWindow.OnDismissListener
{
    final LeftMenuFragment fragment;

    PopupDismissListener(LeftMenuFragment leftmenufragment)
    {
        fragment = leftmenufragment;
    }

    public final void onDismiss()
    {
    }
}

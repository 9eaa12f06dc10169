/*
 * Forwards a long press on an adapter view item to AppFragment.startSelection, passing the pressed
 * position.
 */
package com.telletor.filemaster;

import android.view.View;
import android.widget.AdapterView;

final class AppItemLongClickListener
    implements AdapterView.OnItemLongClickListener
{
    AppItemLongClickListener(AppFragment appfragment)
    {
        fragment = appfragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
    {
        AppFragment.startSelection(fragment, i);
        // Returning true consumes the long press, so the view does not also fire a click for it.
        return true;
    }

    final AppFragment fragment;
}

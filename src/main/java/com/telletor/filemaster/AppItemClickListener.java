/*
 * Passes the tapped row's position in the app list to the fragment, and the fragment decides what
 * tapping that app does.
 */
package com.telletor.filemaster;

import android.view.View;
import android.widget.AdapterView;

final class AppItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final AppFragment fragment;

    AppItemClickListener (AppFragment appfragment)
    {
        super();
        fragment = appfragment;
    }

    @Override
    public final void onItemClick (AdapterView adapterview, View view, int i, long l)
    {
        fragment.onAppClicked (i);
    }
}

/*
 * A long press on an album row enters select mode, shows albumLayout and selects that row; later
 * taps are handled by AlbumClickListener.
 */
package com.telletor.filemaster;

import android.view.View;
import android.widget.AdapterView;

import com.telletor.files.ItemInfo;

final class AlbumLongClickListener
    implements android.widget.AdapterView.OnItemLongClickListener
{
    final LocalFileManagerFragment fragment;

    AlbumLongClickListener(LocalFileManagerFragment localfilemanagerfragment)
    {
        fragment = localfilemanagerfragment;
    }

    public final boolean onItemLongClick(AdapterView adapterview, View view, int position, long id)
    {
        boolean selecting = fragment.albumSelectMode;
        boolean handled = false;
        // While select mode is already on, the press changes nothing and is returned as
        // unconsumed.
        if(!selecting)
        {
            fragment.albumSelectMode = true;
            fragment.albumLayout.setVisibility(View.VISIBLE);
            fragment.selectedItem = (ItemInfo)fragment.albumPaths.get(position);
            handled = true;
        }
        return handled;
    }
}

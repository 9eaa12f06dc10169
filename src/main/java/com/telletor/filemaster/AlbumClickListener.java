/*
 * Handles a tap on an album row: in select mode the tap moves or clears the selection, otherwise
 * it selects that album and loads its files.
 */
package com.telletor.filemaster;

import android.view.View;
import android.widget.AdapterView;

import com.telletor.files.ItemInfo;

final class AlbumClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final LocalFileManagerFragment fragment;

    AlbumClickListener(LocalFileManagerFragment localfilemanagerfragment)
    {
        fragment = localfilemanagerfragment;
    }

    public final void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        if(fragment.albumSelectMode)
        {
            // Items are matched by note, so tapping the row already selected ends select mode,
            // hides albumLayout and clears the selection.
            if(fragment.selectedItem.note.equals(((ItemInfo)fragment.albumPaths.get(position)).note))
            {
                fragment.albumSelectMode = false;
                fragment.albumLayout.setVisibility(View.GONE);
                fragment.selectedItem = null;
            } else
            {
                fragment.selectedItem = (ItemInfo)fragment.albumPaths.get(position);
            }
            // Both select-mode branches change selectedItem, so the rows are redrawn to reflect
            // it.
            fragment.albumAdapter.notifyDataSetChanged();
        } else
        {
            fragment.selectedItem = (ItemInfo)fragment.albumPaths.get(position);
            fragment.loadFilteredFiles(fragment.selectedItem);
        }
    }
}

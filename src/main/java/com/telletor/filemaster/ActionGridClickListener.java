/*
 * Handles taps on the directory action grid, switching on the adapter's item id rather than the
 * tap position. Ids 101 and 102 copy the current selection into the shared ScanManager.pasteItems
 * queue and reveal the paste bar. The copy threads later take items from the front of that queue.
 * Ids 103 and 104 hand off to delete and rename, 108 toggles the extra menu, and any other id does
 * nothing.
 */
package com.telletor.filemaster;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Toast;

import com.telletor.common.FileItem;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;

import jcifs.smb.SmbFile;

final class ActionGridClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final SmbFileFragment fragment;

    ActionGridClickListener (SmbFileFragment smbfilefragment)
    {
        super();
        fragment = smbfilefragment;
    }

    @Override
    public final void onItemClick (AdapterView adapterview, View view, int i, long l)
    {
        // The long adapter id is narrowed to int for the switch, so the case values must match the
        // ids gridDirMenuAdapter reports.
        switch ((int)fragment.gridDirMenuAdapter.getItemId(i))
        {
        default:
            return;

        case 101: // 'e'
            // An empty selection only shows a toast and leaves any earlier paste queue in place,
            // because the clear below is not reached.
            if (fragment.selectedFiles.size() == 0)
            {
                Toast.makeText (fragment.getActivity(), fragment.getString (R.string.no_file_selected), Toast.LENGTH_SHORT).show();
                return;
            }
            // Any earlier queue is discarded, so a new copy replaces pending items rather than
            // extending them.
            ScanManager.pasteItems.clear();
            for (int i1 = 0; i1 < fragment.selectedFiles.size(); i1++)
            {
                SmbFile smbfile1 = (SmbFile)fragment.selectedFiles.get(i1);
                FileItem fileitem1 = new FileItem(smbfile1);
                // extraCount 0 marks a plain copy; the copy threads delete the source only when it
                // is 1.
                fileitem1.extraCount = 0;
                ScanManager.pasteItems.add(fileitem1);
            }

            fragment.pastInfoLayout.setVisibility(View.VISIBLE);
            // This runs after the loop, so pasteItems is built from the selection as it stood at
            // the tap.
            fragment.exitSelectMode();
            // The label is the localized paste text with the queue size in parentheses, so three
            // queued files append (3).
            fragment.pasteTextView.setText((new StringBuilder(String.valueOf(fragment.getResources().getString(R.string.paste)))).append("(").append(ScanManager.pasteItems.size()).append(")").toString());
            return;

        case 102: // 'f'
            if (fragment.selectedFiles.size() == 0)
            {
                Toast.makeText (fragment.getActivity(), fragment.getString (R.string.no_file_selected), Toast.LENGTH_SHORT).show();
                return;
            }
            ScanManager.pasteItems.clear();
            for (int j = 0; j < fragment.selectedFiles.size(); j++)
            {
                SmbFile smbfile = (SmbFile)fragment.selectedFiles.get(j);
                FileItem fileitem = new FileItem(smbfile);
                // extraCount 1 marks a move: after a finished, uncancelled transfer the copy
                // threads delete the source.
                fileitem.extraCount = 1;
                ScanManager.pasteItems.add(fileitem);
            }

            fragment.pastInfoLayout.setVisibility(View.VISIBLE);
            fragment.exitSelectMode();
            fragment.pasteTextView.setText((new StringBuilder(String.valueOf(fragment.getResources().getString(R.string.paste)))).append("(").append(ScanManager.pasteItems.size()).append(")").toString());
            return;

        case 103: // 'g'
            SmbFileFragment.confirmDelete(fragment);
            return;

        case 104: // 'h'
            fragment.renameSelected();
            return;

        case 108: // 'l'
            // Toggles on the current visibility: a shown menu is hidden with the pop_down
            // animation, otherwise it is shown with pop_up.
            if (fragment.moreDirMenu.isShown())
            {
                Animation animation1 = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.pop_down);
                fragment.moreDirMenu.setVisibility(View.GONE);
                fragment.moreDirMenu.startAnimation(animation1);
                return;
            }
            Animation animation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.pop_up);
            fragment.moreDirMenu.setVisibility(View.VISIBLE);
            fragment.moreDirMenu.startAnimation(animation);
            return;
        }
    }
}

/*
 * Deletes the fragment's selected files one at a time, always taking index 0 and then removing it.
 * When the list is empty it reloads the listing.
 */
package com.telletor.filemaster;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

final class DeleteThread extends Thread
{

    final DeleteDialogListener listener;

    DeleteThread (DeleteDialogListener deletedialoglistener)
    {
        super();
        listener = deletedialoglistener;
    }

    @Override
    public final void run()
    {
        SmbFile smbfile;
        try
        {
            while (listener.fragment.selectedFiles.size() > 0) 
            {
                smbfile = (SmbFile)listener.fragment.selectedFiles.get(0);
                // Files that no longer exist are skipped but are still removed from the list.
                if (smbfile.exists())
                {
                    smbfile.delete();
                }
                if (listener.fragment.selectedFiles.size() > 0)
                {
                    listener.fragment.selectedFiles.remove(0);
                }
            }

            listener.fragment.loadFiles();
            return;
        }
        catch (SmbException smbexception)
        {
            smbexception.printStackTrace();
            // The first SmbException stops the loop and keeps the failing file at the head of the
            // selection. It then posts message 9 for the delete-failed dialog.
            listener.fragment.smbHandler.sendEmptyMessage(9);
        }
    }
}

/*
 * Worker thread that deletes the image files in the selected album folder away from the UI thread.
 * It then removes that album from the shared lists, clears the selection and posts message 5 so
 * the fragment's handler updates the views.
 */
package com.telletor.filemaster;

import java.io.File;

import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;
import com.telletor.files.ImageFileFilter;

final class FolderDeleteThread extends Thread
{
    final DeleteConfirmListener owner;

    FolderDeleteThread(DeleteConfirmListener deleteconfirmlistener)
    {
        super();
        owner = deleteconfirmlistener;
    }

    public final void run()
    {
        ImageFileFilter filenamefilter = new ImageFileFilter();
        // selectedItem.note is used as the folder path, and only files accepted by ImageFileFilter
        // are listed. listFiles returns null when the path cannot be listed as a directory.
        File files[] = (new File(owner.fragment.selectedItem.note)).listFiles(filenamefilter);
        if(files != null)
        {
            for(int i = 0; i < files.length; i++)
                FileUtils.deleteFile(owner.fragment.getActivity(), files[i]);

        }
        ScanManager.imageFolders.remove(owner.fragment.selectedItem);
        owner.fragment.albumPaths.remove(owner.fragment.selectedItem);
        // Cleared only after both removals, because they need the old reference.
        owner.fragment.selectedItem = null;
        owner.fragment.albumSelectMode = false;
        owner.fragment.uiHandler.sendEmptyMessage(5);
    }
}

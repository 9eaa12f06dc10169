/*
 * Permanently deletes every selected recycle-bin entry on a background thread. Directories are
 * removed recursively, and files are removed after being dropped from category listings. Each
 * entry's database record is deleted by its count value, whatever the file delete did. The
 * selection is then cleared and what 0 is posted to recycleHandler.
 */
package com.telletor.filemaster;

import com.telletor.common.FileUtils;
import com.telletor.common.FilesAppDatabase;

import java.io.File;

final class DeleteRecycledThread extends Thread
{
    final RecycleBinFragment fragment;
    
    DeleteRecycledThread(final RecycleBinFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void run() {
        for (int i = 0; i < this.fragment.selectedItems.size(); i++) {
            final File file = new File(this.fragment.selectedItems.get(i).path);
            if (file.isDirectory()) {
                FileUtils.deleteRecursively(this.fragment.getActivity(), this.fragment.selectedItems.get(i).path);
            }
            else {
                FileUtils.removeFromCategories(file);
                FileUtils.deleteFile(this.fragment.getActivity(), file);
            }
            FilesAppDatabase.getInstance().deleteRecycleItem(this.fragment.selectedItems.get(i).count);
        }
        this.fragment.selectedItems.clear();
        this.fragment.recycleHandler.sendEmptyMessage(0);
    }
}

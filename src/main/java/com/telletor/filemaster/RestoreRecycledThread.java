/*
 * Moves each selected recycle-bin entry from its path back to the location stored in its category
 * field, on a background thread. A rename is tried first; when it fails, the entry is copied
 * instead. Destination paths of restored files, and any paths the directory copy adds, are
 * collected so the media scanner can take them in one call. An entry loses its database record
 * only if nothing is left at its recycle path. The selection is then cleared and what 0 is posted
 * to recycleHandler.
 */
package com.telletor.filemaster;

import com.telletor.common.FileUtils;
import com.telletor.common.FilesAppDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class RestoreRecycledThread extends Thread
{
    final RecycleBinFragment fragment;
    
    RestoreRecycledThread(final RecycleBinFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void run() {
        final List<String> list = new ArrayList<String>();
        for (int i = 0; i < this.fragment.selectedItems.size(); i++) {
            final File file = new File(this.fragment.selectedItems.get(i).path);
            final File file2 = new File(this.fragment.selectedItems.get(i).category);
            if (file.isDirectory()) {
                // A rename fails across volumes, so directories fall back to copy-then-delete; the
                // source is removed only once the whole copy succeeded.
                if (!file.renameTo(file2)) {
                    if (FileUtils.copyDirectory(this.fragment.getActivity(), this.fragment.selectedItems.get(i).path, this.fragment.selectedItems.get(i).category, true, list, null)) {
                        FileUtils.deleteRecursively(this.fragment.getActivity(), this.fragment.selectedItems.get(i).path);
                    }
                }
                else {
                    FileUtils.runInBackground(this.fragment.getActivity(), this.fragment.selectedItems.get(i).category);
                }
            }
            else if (!file.renameTo(file2)) {
                // When a file is copied instead of renamed, the source stays in place, so its
                // record is kept by the check below.
                if (FileUtils.copyFile(this.fragment.getActivity(), this.fragment.selectedItems.get(i).path, this.fragment.selectedItems.get(i).category, true, null)) {
                    list.add(this.fragment.selectedItems.get(i).category);
                }
            }
            else {
                // After a rename, the old recycle path is dropped from category listings.
                FileUtils.removeFromCategories(file);
                list.add(this.fragment.selectedItems.get(i).category);
            }
            // The database record is dropped only when the item has left the recycle folder, so
            // failed restores stay listed.
            if (!file.exists()) {
                FilesAppDatabase.getInstance().deleteRecycleItem(this.fragment.selectedItems.get(i).count);
            }
        }
        // The selection is cleared before the media scan and the refresh message, so the refreshed
        // list shows nothing selected.
        this.fragment.selectedItems.clear();
        final String[] array = list.toArray(new String[list.size()]);
        FileUtils.scanMediaFiles(this.fragment.getActivity(), array);
        this.fragment.recycleHandler.sendEmptyMessage(0);
    }
}

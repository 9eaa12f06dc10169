/*
 * Deletes every entry in the analysis activity's selectedList on a background thread. Directories
 * are removed recursively, and files are removed after being dropped from category listings. It
 * then posts what 2 to scanHandler with resultFlag as arg1. On its own thread, the handler removes
 * the entries from the list, clears the selection and, when the flag is 1, reloads the directory.
 */
package com.telletor.filemaster;

import android.os.Message;

import com.telletor.common.FileUtils;

import java.io.File;

final class DeleteSelectedThread extends Thread
{
    final SDCardAnalysis_Activity activity;
    private final int resultFlag;
    
    DeleteSelectedThread(final SDCardAnalysis_Activity activity, final int resultFlag) {
        this.activity = activity;
        this.resultFlag = resultFlag;
    }
    
    @Override
    public final void run() {
        for (int i = 0; i < this.activity.selectedList.size(); i++) {
            final File file = new File(this.activity.selectedList.get(i).path);
            if (file.isDirectory()) {
                FileUtils.deleteRecursively(this.activity, this.activity.selectedList.get(i).path);
            }
            else {
                FileUtils.removeFromCategories(file);
                FileUtils.deleteFile(this.activity, file);
            }
        }
        final Message message = new Message();
        message.what = 2;
        message.arg1 = this.resultFlag;
        this.activity.scanHandler.sendMessage(message);
    }
}

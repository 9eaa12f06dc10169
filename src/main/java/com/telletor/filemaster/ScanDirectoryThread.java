package com.telletor.filemaster;

import android.os.Message;

import com.telletor.common.FileItem2;

import java.io.File;

/**
 * Worker that scans one directory level, feeding items and progress to the activity's handler.
 */
final class ScanDirectoryThread extends Thread
{
    final SDCardAnalysis_Activity activity;
    private final String path;
    
    ScanDirectoryThread(final SDCardAnalysis_Activity activity, final String path) {
        this.activity = activity;
        this.path = path;
    }
    
    @Override
    public final void run() {
        // listFiles returns null for an unreadable path or a non-directory, which would throw at
        // the length read.
        final File[] listFiles = new File(this.path).listFiles();
        this.activity.fileCount = listFiles.length;
        for (int i = 0; i < this.activity.fileCount; i++) {
            if (!this.activity.cancelled) {
                if (listFiles[i].isDirectory()) {
                    this.activity.addFolderItem(listFiles[i].getAbsolutePath());
                }
                else {
                    final FileItem2 fileItem2 = new FileItem2(listFiles[i]);
                    this.activity.scannedItems.add(fileItem2);
                }
                this.activity.addTypeSize(listFiles[i]);
                // The guard avoids reading past scannedItems, which only grows for files while
                // folders go elsewhere.
                if (i < this.activity.fileCount && i < this.activity.scannedItems.size()) {
                    this.activity.scannedSize += this.activity.scannedItems.get(i).size;
                    this.activity.currentPath = listFiles[i].getAbsolutePath();
                }
                // Progress as a whole percent, for example the 3rd of 8 entries gives 3*100/8 =
                // 37.
                this.activity.progressPercent = (i + 1) * 100 / this.activity.fileCount;
                final Message message = new Message();
                message.what = 0;
                // the message for the last entry makes the handler publish the result
                if (i == this.activity.fileCount - 1) {
                    this.activity.scanComplete = true;
                }
                else {
                    this.activity.scanComplete = false;
                }
                // Updates are posted only while the dialog shows, so a dismissed dialog gets no
                // further progress.
                if (this.activity.progressDialog.isShowing()) {
                    this.activity.handler.sendMessage(message);
                }
            }
        }
        // Cancellation is reported once after the loop so the handler can discard partial results.
        if (this.activity.cancelled) {
            this.activity.handler.sendEmptyMessage(1);
        }
    }
}

package com.telletor.filemaster;

import android.os.Message;

import com.telletor.common.AnalysisItem;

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
        // listFiles returns null for an unreadable path or a non-directory; that counts as empty.
        File[] listFiles = new File(this.path).listFiles();
        if (listFiles == null) {
            listFiles = new File[0];
        }
        this.activity.entryCount = listFiles.length;
        for (int i = 0; i < this.activity.entryCount; i++) {
            if (!this.activity.scanCancelled) {
                if (listFiles[i].isDirectory()) {
                    this.activity.scanFolder(listFiles[i].getAbsolutePath());
                }
                else {
                    final AnalysisItem fileItem2 = new AnalysisItem(listFiles[i]);
                    this.activity.resultList.add(fileItem2);
                }
                this.activity.accumulateFileSize(listFiles[i]);
                // The guard avoids reading past the end of resultList.
                if (i < this.activity.entryCount && i < this.activity.resultList.size()) {
                    this.activity.scannedBytes += this.activity.resultList.get(i).size;
                    this.activity.currentScanPath = listFiles[i].getAbsolutePath();
                }
                // Progress as a whole percent, for example the 3rd of 8 entries gives 3*100/8 =
                // 37.
                this.activity.progressPercent = (i + 1) * 100 / this.activity.entryCount;
                final Message message = new Message();
                message.what = 0;
                // the message for the last entry (arg1 1) makes the handler publish the result
                if (i == this.activity.entryCount - 1) {
                    message.arg1 = 1;
                    this.activity.scanComplete = true;
                }
                else {
                    this.activity.scanComplete = false;
                }
                // Updates are posted only while the dialog shows, so a dismissed dialog gets no
                // further progress.
                if (this.activity.progressDialog.isShowing()) {
                    this.activity.scanHandler.sendMessage(message);
                }
            }
        }
        // Cancellation is reported once after the loop so the handler can discard partial results.
        if (this.activity.scanCancelled) {
            this.activity.scanHandler.sendEmptyMessage(1);
        }
        // An empty folder has no last entry: its empty result is published at once.
        else if (this.activity.entryCount == 0) {
            this.activity.scanHandler.obtainMessage(0, 1, 0).sendToTarget();
        }
    }
}

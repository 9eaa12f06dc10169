/*
 * Applies scan and delete results, posted by background threads, to the storage-analysis screen's
 * lists and views on the handler's thread. Message what 0 carries scan progress. When arg1 is 1,
 * it marks the final entry: the collected resultList is moved into fileList, sorted largest first
 * and cached in ScanManager.pathMap under currentDir. Any other what 0 message only updates the
 * path, progress bar, percent and size labels. What 1 handles a cancelled scan, what 2 finishes
 * deleting the selected entries, and what 4 closes the progress dialog.
 */
package com.telletor.filemaster;

import android.os.Handler;
import android.os.Message;

import com.telletor.common.AnalysisItem;
import com.telletor.common.AnalysisSorter;
import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;

import java.util.ArrayList;
import java.util.List;

final class AnalysisHandler extends Handler
{
    final SDCardAnalysis_Activity activity;
    
    AnalysisHandler(final SDCardAnalysis_Activity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(final Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 0: {
                if (message.arg1 == 1) {
                    this.activity.updateProbars();
                    this.activity.fileList.clear();
                    this.activity.fileList.addAll(this.activity.resultList);
                    // resultList is cleared after the copy, so the next scan starts from an empty
                    // accumulator.
                    this.activity.resultList.clear();
                    AnalysisSorter.sortBySizeDescending(this.activity.fileList);
                    this.activity.listAdapter.notifyDataSetChanged();
                    this.activity.gridAdapter.notifyDataSetChanged();
                    this.activity.scanComplete = false;
                    this.activity.markScanComplete();
                    // The cache gets its own copy, so later changes to fileList, such as
                    // deletions, leave the cached entry unchanged.
                    final List<AnalysisItem> list = new ArrayList<AnalysisItem>();
                    list.addAll(this.activity.fileList);
                    ScanManager.pathMap.put(this.activity.currentDir, list);
                    // Posting what 4 after 10 ms closes the progress dialog once this message has
                    // been handled.
                    this.activity.scanHandler.sendEmptyMessageDelayed(4, 10L);
                    break;
                }
                this.activity.pathText.setText(this.activity.currentScanPath);
                this.activity.scanProgressBar.setProgress(this.activity.progressPercent);
                this.activity.progressText.setText(FileUtils.highlightMatch(String.valueOf(this.activity.progressPercent) + "%", new StringBuilder(String.valueOf(this.activity.progressPercent)).toString(), -955551));
                this.activity.sizeText.setText(FileUtils.highlightMatch(String.valueOf(FileUtils.formatFileSize(this.activity.scannedBytes)) + "/" + FileUtils.formatFileSize(this.activity.unavailableSize), FileUtils.formatFileSize(this.activity.scannedBytes), -16135172));
                break;
            }
            case 1: {
                this.activity.resultList.clear();
                this.activity.scanComplete = false;
                this.activity.dismissProgressDialog();
                break;
            }
            case 2: {
                this.activity.selectionMode = false;
                // Deleted entries are removed from the in-memory list instead of rescanning, and
                // the storage totals are re-read below.
                this.activity.fileList.removeAll(this.activity.selectedList);
                this.activity.selectedList.clear();
                // With several scan roots, the current root is chosen by selectedStorageIndex; otherwise the
                // only one is used.
                if (ScanManager.scanPaths.size() > 1) {
                    this.activity.updateStorageInfo(this.activity.storagePaths[this.activity.selectedStorageIndex]);
                }
                else {
                    this.activity.updateStorageInfo(ScanManager.scanPaths.get(0));
                }
                this.activity.listAdapter.notifyDataSetChanged();
                this.activity.supportInvalidateOptionsMenu();
                this.activity.dismissLoadingDialog();
                // arg1 is the flag given to DeleteSelectedThread; a value of 1 also reloads the
                // current directory.
                if (message.arg1 == 1) {
                    this.activity.refreshCurrent();
                    break;
                }
                break;
            }
            case 4: {
                this.activity.dismissProgressDialog();
                break;
            }
        }
    }
}

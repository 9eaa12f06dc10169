/*
 * Handler bound to the looper of the thread that creates it. It turns message codes from the
 * fragment's worker threads into UI work. Most codes call a matching completion or failure method
 * on the fragment. A few codes instead read fields that workers filled in, such as counts, sizes,
 * the current file name and progress, and write them into views. Workers must set those fields
 * before sending the code, because the handler only reads them.
 */
package com.telletor.filemaster;

import android.os.Handler;
import android.os.Message;

import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;

final class CommonFragmentHandler extends Handler {
    final CommonFragment fragment;

    CommonFragmentHandler(CommonFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                fragment.onTaskFinished();
                break;
            case 2:
                fragment.onDeleteDone();
                break;
            case 3:
                fragment.onZipDone();
                break;
            case 4:
                fragment.onZipFailed();
                break;
            case 5:
                fragment.onPasteDone();
                break;
            case 6:
                fragment.onRenameDone();
                break;
            // Shows the folder summary from sizeText and the folder and file counts through the
            // foldrinfo format string. CommonFragmentListFilesThread sends this code first with
            // every count reset to zero.
            case 7:
                fragment.fileSizeTxt.setText(String.format(
                        fragment.getString(R.string.foldrinfo),
                        fragment.sizeText,
                        Integer.valueOf(fragment.folderCount),
                        Integer.valueOf(fragment.fileCount)));
                break;
            case 8:
                fragment.onCreateDone();
                break;
            case 9:
                if (fragment.currentFileName != null) {
                    fragment.detailTxt.setText(fragment.currentFileName);
                }
                break;
            // Shows done/total and recomputes the percentage only when totalCount is nonzero,
            // which avoids dividing by zero. With no total, the bar keeps the last progress value.
            case 10:
                if (fragment.totalCount != 0L) {
                    fragment.messageTxt.setText(
                            new StringBuilder(String.valueOf((long) fragment.doneCount))
                                    .append("/")
                                    .append(fragment.totalCount)
                                    .toString());
                    fragment.progress = (int) (fragment.doneCount / fragment.totalCount * 100.0);
                }
                fragment.progressBar.setProgress(fragment.progress);
                break;
            case 11:
                fragment.onPasteFailed();
                break;
            case 12:
                fragment.onUnzipDone();
                break;
            // Uses the same guarded percentage as code 10, shown as text such as 40%, with the
            // bare number passed as the part for highlightMatch to color.
            case 13:
                if (fragment.totalCount != 0L) {
                    fragment.progress = (int) (fragment.doneCount / fragment.totalCount * 100.0);
                }
                fragment.proTxt.setText(FileUtils.highlightMatch(
                        new StringBuilder(String.valueOf(fragment.progress)).append("%").toString(),
                        new StringBuilder(String.valueOf(fragment.progress)).toString(),
                        -955551));
                fragment.progressBar.setProgress(fragment.progress);
                break;
            // Numbers the item in progress as total tasks minus items still queued plus one. With
            // 5 tasks and 3 left in pasteItems, it shows 3 / 5.
            case 14:
                if (fragment.currentFileName != null) {
                    fragment.pathTxt.setText(fragment.currentFileName);
                    fragment.sizeTxt.setText(
                            new StringBuilder(String.valueOf(fragment.totalTaskCount - ScanManager.pasteItems.size() + 1))
                                    .append(" / ")
                                    .append(fragment.totalTaskCount)
                                    .toString());
                }
                break;
            case 15:
                fragment.onUnzipFailed();
                break;
            case 16:
                fragment.onRenameFailed();
                break;
            // Sets the title from the message's object, which must be a String; the update is
            // skipped while titleTxt is null.
            case 1001:
                if (fragment.titleTxt != null) {
                    fragment.titleTxt.setText((String) msg.obj);
                }
                break;
        }
    }
}

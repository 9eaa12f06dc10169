/*
 * Runs on the thread that created it and applies results that LocalFileManagerFragment's
 * background work reports by message code. Codes 0 to 2 drive the progress dialog. Codes 3 and 4
 * end work shown with the loading animation. Codes 5 and 6 close the loading dialog and reload
 * after album changes, and FolderDeleteThread posts 5.
 */
package com.telletor.filemaster;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;

final class FileManagerHandler extends Handler
{
    final LocalFileManagerFragment fragment;

    FileManagerHandler(LocalFileManagerFragment localfilemanagerfragment)
    {
        super();
        fragment = localfilemanagerfragment;
    }

    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        switch(message.what)
        {
        case 0:
            // While totalCount is still 0 the percentage is skipped to avoid dividing by zero, and
            // the bar shows the last stored progress.
            if(fragment.totalCount != 0L)
            {
                fragment.progress = (int)(fragment.doneCount / fragment.totalCount * 100D);
                fragment.messageTxt.setText((new StringBuilder()).append(fragment.progress).append("%").toString());
            }
            fragment.roundProgressBar.setProgress(fragment.progress);
            break;

        case 1:
            // Entries whose files no longer exist are dropped before the adapters redraw.
            FileUtils.removeMissingFiles(fragment.fileList);
            fragment.dismissProgressDialog();
            fragment.refreshAdapters();
            // Set only on the success path; case 2 leaves it as it was.
            fragment.initialized = true;
            fragment.hideSelectionMenu();
            break;

        case 2:
            // The failure path cleans up like case 1, but it leaves initialized unchanged and
            // shows the box_addboxfailed message.
            FileUtils.removeMissingFiles(fragment.fileList);
            fragment.dismissProgressDialog();
            fragment.hideSelectionMenu();
            fragment.refreshAdapters();
            fragment.showMessage(fragment.getString(R.string.box_addboxfailed_txt));
            break;

        case 3:
            // In mode 108 the list is refilled from ScanManager.favoriteFiles before reloading.
            if(fragment.mode == 108)
            {
                fragment.fileList.clear();
                fragment.fileList.addAll(ScanManager.favoriteFiles);
            }
            fragment.reloadFiles();
            fragment.refreshAdapters();
            fragment.hideLoadingAnim();
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.intorecyclebin), Toast.LENGTH_SHORT).show();
            break;

        case 4:
            fragment.refreshAdapters();
            fragment.hideLoadingAnim();
            fragment.dismissProgressDialog();
            break;

        case 5:
            // Album work finished: the album grid redraws and the album panel hides. The code then
            // falls into case 6, which closes the loading dialog and reloads.
            fragment.albumAdapter.notifyDataSetChanged();
            fragment.albumLayout.setVisibility(View.GONE);
            fragment.hideLoadingAnim();
            // falls through
        case 6:
            fragment.dismissLoadingDialog();
            fragment.reloadContent();
            break;

        default:
            break;
        }
    }
}

package com.telletor.filemaster;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;

/**
 * Applies background-work results on the UI thread. message.what picks the step.
 */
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
            // Guarded so a total of 0 never causes a division. The last percent is still shown.
            if(fragment.totalSize != 0L)
            {
                fragment.progressPercent = (int)(fragment.copiedSize / fragment.totalSize * 100D);
                fragment.progressText.setText((new StringBuilder()).append(fragment.progressPercent).append("%").toString());
            }
            fragment.progressView.setProgress(fragment.progressPercent);
            break;

        case 1:
            FileUtils.removeMissingFiles(fragment.fileList);
            fragment.dismissProgressDialog();
            fragment.refreshListView();
            fragment.boxUpdated = true;
            fragment.resetSelection();
            break;

        case 2:
            FileUtils.removeMissingFiles(fragment.fileList);
            fragment.dismissProgressDialog();
            fragment.resetSelection();
            fragment.refreshListView();
            fragment.showMessage(fragment.getString(R.string.box_addboxfailed_txt));
            break;

        case 3:
            if(fragment.fileCategory == 108)
            {
                fragment.fileList.clear();
                fragment.fileList.addAll(ScanManager.apkFiles);
            }
            fragment.reloadFiles();
            fragment.refreshListView();
            fragment.hideLoadingAnim();
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.intorecyclebin), 0).show();
            break;

        case 4:
            fragment.hideLoadingAnim();
            fragment.dismissProgressDialog();
            break;

        // After a folder delete, falls through so the content refresh also runs.
        case 5:
            fragment.albumAdapter.notifyDataSetChanged();
            fragment.albumActionBar.setVisibility(8);
            fragment.hideLoadingAnim();
            // falls through
        case 6:
            fragment.refreshContent();
            break;

        default:
            break;
        }
    }
}

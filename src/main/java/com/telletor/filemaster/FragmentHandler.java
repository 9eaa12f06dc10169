/*
 * Turns the integer codes posted by worker threads into UI changes: listings, error dialogs,
 * progress, thumbnails and launched activities. Workers only change data and post codes, such as 4
 * for progress, 7 and 8 for paste success and failure, and 16 for a login prompt. This class does
 * the view work on the handler's thread. Messages that arrive after the fragment has left its
 * activity are dropped.
 */
package com.telletor.filemaster;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telletor.common.FileUtils;
import com.telletor.common.HostScanner;
import com.telletor.common.ThumbnailHolder;
import com.telletor.iFileApp.R;

import java.io.File;
import java.net.MalformedURLException;
import java.util.Iterator;

import jcifs.smb.SmbFile;

final class FragmentHandler extends Handler
{

    final SmbFileFragment fragment;

    FragmentHandler (SmbFileFragment smbfilefragment)
    {
        super();
        fragment = smbfilefragment;
    }

    @Override
    public final void handleMessage (Message message)
    {
        super.handleMessage (message);
        // Worker threads may post after the fragment is detached; skipping those messages avoids
        // getString and view calls with no activity.
        if (fragment.isAdded() && fragment.getActivity() != null)
        {
            switch (message.what)
            {
            default:
                return;

            // A finished listing: currentFiles is copied into displayedFiles, the views and
            // options menu are refreshed, and the loading dialog closes.
            case 0:
                fragment.updatePasteBar();
                fragment.exitSelectMode();
                fragment.updateTitle();
                fragment.displayedFiles.clear();
                fragment.displayedFiles.addAll (fragment.currentFiles);
                fragment.updateViews();
                fragment.getActivity().supportInvalidateOptionsMenu();
                fragment.dismissLoadingDialog();
                return;

            case 8:
                fragment.dismissProgressDialog();
                fragment.showErrorDialog (fragment.getString (R.string.paste_failed));
                return;

            // Paste finished: the transfer state is reset and a success toast shown. RefreshThread
            // then reloads the directory off the UI thread under a loading dialog.
            case 7:
                fragment.dismissProgressDialog();
                SmbFileFragment.cancelTransfer(fragment);
                Toast.makeText (fragment.getActivity(), fragment.getString (R.string.paste_succ), Toast.LENGTH_SHORT).show();
                fragment.showLoadingDialog();
                (new RefreshThread(this)).start();
                return;

            // Listing failed: the displayed list is emptied and the query-failed dialog shown.
            case 1:
                fragment.displayedFiles.clear();
                fragment.updateViews();
                fragment.updateTitle();
                fragment.dismissLoadingDialog();
                fragment.showErrorDialog (fragment.getString (R.string.query_failed));
                return;

            // Download done: the file at downloadPath is opened with a VIEW intent typed by its
            // MIME type. If no app handles it, ActivityNotFoundException is caught and a toast
            // shown instead.
            case 2:
                fragment.dismissProgressDialog();
                SmbFileFragment.cancelTransfer(fragment);
                File file = new File(fragment.downloadPath);
                try
                {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(Uri.fromFile(file), FileUtils.getMimeType(fragment.downloadPath));
                    fragment.startActivity(intent);
                    return;
                }
                catch (ActivityNotFoundException activitynotfoundexception)
                {
                    activitynotfoundexception.printStackTrace();
                    Toast.makeText(fragment.getActivity(), fragment.getString(R.string.nowaytoopen), Toast.LENGTH_LONG).show();
                }
                return;

            case 3:
                fragment.dismissProgressDialog();
                fragment.showErrorDialog (fragment.getString (R.string.open_failed));
                return;

            // Both connect attempts failed; obj carries the fallback file, which is passed to
            // showLoginDialog.
            case 16:
                fragment.dismissLoadingDialog();
                SmbFileFragment.showLoginDialog(fragment, (SmbFile)message.obj);
                return;

            // Cases 9, 10, 5 and 12 share one shape: close the loading dialog and show the
            // matching failure text.
            case 9:
                fragment.dismissLoadingDialog();
                fragment.showErrorDialog (fragment.getString (R.string.delete_failed));
                return;

            case 10:
                fragment.dismissLoadingDialog();
                fragment.showErrorDialog (fragment.getString (R.string.rename_failed));
                return;

            case 5:
                fragment.dismissLoadingDialog();
                fragment.showErrorDialog (fragment.getString (R.string.login_failed));
                return;

            case 12:
                fragment.dismissLoadingDialog();
                fragment.showErrorDialog (fragment.getString (R.string.create_folder_failed));
                return;

            case 13:
                fragment.displayedFiles.clear();
                for (Iterator iterator = HostScanner.addressByHost.keySet().iterator(); iterator.hasNext();)
                {
                    String s = (String)iterator.next();
                    try
                    {
                        fragment.displayedFiles.add (new SmbFile((new StringBuilder("smb://")).append(s).append("/").toString()));
                    }
                    catch (MalformedURLException malformedurlexception)
                    {
                        malformedurlexception.printStackTrace();
                    }
                }

                fragment.onSortChanged (fragment.sortMode);
                fragment.dismissLoadingDialog();
                return;

            // Shows currentFileName in detailTxt; a null name leaves the text unchanged.
            case 6:
                if (fragment.currentFileName != null)
                {
                    fragment.detailTxt.setText (fragment.currentFileName);
                    return;
                }
                break;

            // Progress update. doneCount is a double, so the division keeps the fraction;
            // for example 512 of 2048 bytes gives 25. A total of 0 skips the update to avoid
            // dividing by zero.
            case 4:
                if (fragment.totalCount != 0L)
                {
                    fragment.messageTxt.setText((new StringBuilder(String.valueOf((long)fragment.doneCount))).append("/").append(fragment.totalCount).toString());
                    fragment.progress = (int)((fragment.doneCount / fragment.totalCount) * 100D);
                }
                // This runs even when totalCount is 0, reapplying the last computed progress.
                fragment.progressBar.setProgress(fragment.progress);
                return;

            case 15:
                fragment.dismissProgressDialog();
                return;

            // Thumbnail ready: the bitmap is set only when both the view and the bitmap exist, and
            // any error while setting it is ignored.
            case 11:
                ThumbnailHolder thumbnailholder = (ThumbnailHolder)message.obj;
                if (thumbnailholder.thumbnailView != null && thumbnailholder.bitmap != null)
                {
                    try
                    {
                        thumbnailholder.thumbnailView.setImageBitmap(thumbnailholder.bitmap);
                        return;
                    }
                    catch (Exception exception) { }
                    return;
                }
                break;

            // obj is the Intent built by OpenImageThread; the worker posts it instead of starting
            // the activity itself, so it is started here.
            case 14:
                fragment.dismissLoadingDialog();
                Intent intent1 = (Intent)message.obj;
                fragment.getActivity().startActivity(intent1);
                return;
            }
        }
    }
}

/*
 * Receives status messages from safe box background work and turns each message code into updates
 * on SafeBoxActivity. These updates are a progress percentage, closing the progress display,
 * refreshing lists, error messages, and opening a decrypted file. The no-argument Handler
 * constructor binds to the looper of the thread that creates it, so this handler must be created
 * on the UI thread for these view calls to be allowed.
 */
package com.telletor.safebox;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telletor.common.FileItem;
import com.telletor.common.FileTypes;
import com.telletor.common.FileUtils;
import com.telletor.filemaster.ImageViewActivity;
import com.telletor.filemaster.TxtActivity;
import com.telletor.iFileApp.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

final class SafeBoxHandler extends Handler {
    final SafeBoxActivity activity;

    SafeBoxHandler(final SafeBoxActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 1:
            // A decrypted file is ready to be opened
            activity.dismissProgress();
            SafeBoxActivity.markIdle(activity);
            activity.refreshList();
            // Code 1 needs tempPath to name the decrypted file already. Text and XML files go to
            // TxtActivity through its static filePath and fileTitle fields. Images go to
            // ImageViewActivity as a one-item list starting at index 0 and marked as a safe box
            // file. Anything else goes to whichever app handles ACTION_VIEW for its MIME type.
            File file = new File(activity.tempPath);
            if (FileTypes.isText(file.getName())
                    || FileTypes.isXml(file.getName())) {
                TxtActivity.filePath = file.getAbsolutePath();
                TxtActivity.fileTitle = file.getName();
                activity.startActivity(new Intent(activity, TxtActivity.class));
            } else if (FileTypes.isImage(file.getName())) { 
            	List<FileItem> imageList = new ArrayList<FileItem>();
            	FileItem imageItem = new FileItem(file);
            	imageList.add(imageItem);

            	Intent intent = new Intent();
            	intent.setClass(activity, ImageViewActivity.class);
            	intent.putExtra("issafeboxfile", true);
            	intent.putExtra("id", 0);
            	// The list is passed as Serializable, which the runtime ArrayList implements.
            	intent.putExtra("data", (Serializable) imageList);
            	activity.startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                try {
                    intent.setDataAndType(Uri.fromFile(file),
                            FileUtils.getMimeType(activity.tempPath));
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(activity,
                            activity.getString(R.string.nowaytoopen),
                            Toast.LENGTH_LONG).show();
                }
            }
            break;
        case 2:
            activity.dismissProgress();
            // Code 2 is a decryption failure; the items are rebuilt and the options menu is
            // invalidated so that it is redrawn for them.
            activity.showError(activity
                    .getString(R.string.box_decryptfailed_txt));
            SafeBoxActivity.markIdle(activity);
            activity.supportInvalidateOptionsMenu();

            break;
        case 7:
            activity.dismissProgress();
            activity.showError(activity
                    .getString(R.string.box_addboxfailed_txt));
            break;
        case 3:
            activity.dismissProgress();
            SafeBoxActivity.markIdle(activity);
            break;
        case 4:
            // Codes 4 and 8 do the same thing. With a non-zero total, the percent and its label
            // are recomputed from progressValue and progressTotal. With a zero total, the bar
            // keeps showing the last stored percent.
            if (activity.progressTotal != 0) {
                activity.progressPercent = (int) (activity.progressValue / activity.progressTotal * 100.0);
                activity.progressMessage.setText(activity.progressPercent + "%");
            }
            activity.progressBar.setProgress(activity.progressPercent);
            break;
        case 5:
            activity.refreshList();
            activity.cancelSelection();
            activity.dismissProgress();
            SafeBoxActivity.markIdle(activity);
            activity.supportInvalidateOptionsMenu();
            break;
        case 6:
            SafeBoxActivity.markIdle(activity);
            // Code 6 empties currentDir before refreshList runs.
            activity.currentDir = "";
            activity.refreshList();
            activity.dismissProgress();
            break;
        case 0:
            activity.updateView();
            break;
        case 8:
            if (activity.progressTotal != 0) {
                activity.progressPercent = (int) (activity.progressValue / activity.progressTotal * 100.0);
                activity.progressMessage.setText(activity.progressPercent + "%");
            }
            activity.progressBar.setProgress(activity.progressPercent);
            break;
        }

    }
    
}

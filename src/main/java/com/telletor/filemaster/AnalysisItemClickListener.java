/*
 * Handles a tap on a row of the storage-analysis list. In selection mode the tap toggles the entry
 * in selectedList. Otherwise a directory is opened, and a file goes to the app's text viewer, its
 * image viewer, or any activity that can view its MIME type. All state it reads and writes lives
 * on the owning activity, and every path ends by refreshing the list adapter.
 */
package com.telletor.filemaster;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.telletor.common.FileItem;
import com.telletor.common.FileTypes;
import com.telletor.common.FileUtils;
import com.telletor.iFileApp.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

final class AnalysisItemClickListener implements AdapterView.OnItemClickListener
{
    final SDCardAnalysis_Activity activity;
    
    AnalysisItemClickListener(final SDCardAnalysis_Activity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
        if (this.activity.selectionMode) {
            if (this.activity.selectedList.contains(this.activity.fileList.get(n))) {
                this.activity.selectedList.remove(this.activity.fileList.get(n));
                // Removing the last selected entry ends selection mode and rebuilds the options
                // menu.
                if (this.activity.selectedList.size() == 0) {
                    this.activity.selectionMode = false;
                    this.activity.supportInvalidateOptionsMenu();
                }
            }
            else {
                this.activity.selectedList.add(this.activity.fileList.get(n));
            }
        }
        else if (this.activity.fileList.get(n).isDirectory()) {
            // currentDir is set before the check, so it holds the tapped path even when the folder
            // is only shown as empty.
            this.activity.currentDir = this.activity.fileList.get(n).path;
            // A directory whose kind and state are both 0 is shown as an empty list without being
            // loaded.
            if (this.activity.fileList.get(n).kind == 0 && this.activity.fileList.get(n).state == 0) {
                this.activity.fileList.clear();
                this.activity.listAdapter.notifyDataSetChanged();
                return;
            }
            this.activity.loadDirectory(this.activity.currentDir, false);
        }
        else {
            final File file = new File(this.activity.fileList.get(n).path);
            if (FileTypes.isText(file.getName()) || FileTypes.isXml(file.getName())) {
                // The text viewer reads its file through static fields, so these must be set
                // before the activity starts.
                TxtActivity.filePath = file.getAbsolutePath();
                TxtActivity.fileTitle = file.getName();
                this.activity.startActivity(new Intent(this.activity, TxtActivity.class));
            }
            else {
                if (FileTypes.isImage(file.getName())) {
                    final ArrayList<FileItem> list = new ArrayList<FileItem>();
                    list.add(new FileItem(file));
                    final Intent intent = new Intent();
                    intent.setClass(this.activity, ImageViewActivity.class);
                    intent.putExtra("issafeboxfile", true);
                    intent.putExtra("id", 0);
                    // The image viewer receives a one-item list and starts at index 0.
                    intent.putExtra("data", (Serializable)list);
                    this.activity.startActivity(intent);
                }
                else {
                    try {
                        final Intent intent2 = new Intent("android.intent.action.VIEW");
                        intent2.setDataAndType(Uri.fromFile(file), FileUtils.getMimeType(file.getName()));
                        this.activity.startActivity(intent2);
                    }
                    catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        Toast.makeText(this.activity, this.activity.getString(R.string.nowaytoopen), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        this.activity.listAdapter.notifyDataSetChanged();
    }
}

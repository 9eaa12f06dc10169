/*
 * Dialog button handler that deletes the image currently shown. It drops the file from categories
 * and from storage, removes it from the activity's list, then rebuilds the pager over the
 * shortened list at the same position and flags a reload.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;

import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;

import java.io.File;

final class DeleteImageClickListener implements DialogInterface.OnClickListener {

    final ImageViewActivity activity;
    private final File file;

    DeleteImageClickListener(ImageViewActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FileUtils.removeFromCategories(file);
        FileUtils.deleteFile(activity, file);
        // position is not changed here, so once the entry is removed the same index names the file
        // that came after it.
        activity.fileList.remove(activity.position);
        // A fresh adapter is built instead of reusing the old one, and its getCount reads the
        // already shortened fileList.
        activity.pagerAdapter = new ImagePagerAdapter(activity, (byte) 0);
        activity.pager.setAdapter(activity.pagerAdapter);
        activity.pager.setOnPageChangeListener(activity.pageChangeListener);
        activity.refreshPager(activity.pager);
        activity.pager.setCurrentItem(activity.position, false);
        // Set only after the delete, so any code that checks needsReload sees the changed file
        // set.
        ScanManager.needsReload = true;
    }
}

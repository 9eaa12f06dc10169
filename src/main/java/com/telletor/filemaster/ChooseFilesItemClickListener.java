/*
 * Toggles a file in the activity's selectedFiles when its row's select area is tapped. The file is
 * found through the position kept in the view tag, and the whole list is redrawn afterwards.
 */
package com.telletor.filemaster;

import android.view.View;

import java.io.File;

final class ChooseFilesItemClickListener implements View.OnClickListener {
    final ChooseFilesAdapter adapter;

    ChooseFilesItemClickListener(ChooseFilesAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        Integer tag = (Integer) view.getTag();
        File file = (File) adapter.activity.fileList.get(tag);

        // File.equals compares paths, so a file appears in the list at most once.
        if (!adapter.activity.selectedFiles.contains(file)) {
            adapter.activity.selectedFiles.add(file);
        } else {
            adapter.activity.selectedFiles.remove(file);
        }

        adapter.activity.adapter.notifyDataSetChanged();
    }
}

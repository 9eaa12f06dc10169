/*
 * OK handler for the archive name prompt. It builds the target path from the folder and the typed
 * name. If that zip already exists, it asks the fragment to confirm overwriting; otherwise it
 * starts zipping at once. Both calls receive the bare name rather than the full path.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;
import android.widget.EditText;

import java.io.File;
import java.util.List;

final class CommonFragmentZipNameListener implements DialogInterface.OnClickListener {
    final CommonFragment fragment;
    private final EditText nameInput;
    private final File folder;
    private final List selectedFiles;
    private final List allFiles;

    CommonFragmentZipNameListener(CommonFragment fragment, EditText nameInput, File folder,
                                  List selectedFiles, List allFiles) {
        this.fragment = fragment;
        this.nameInput = nameInput;
        this.folder = folder;
        this.selectedFiles = selectedFiles;
        this.allFiles = allFiles;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String name = nameInput.getText().toString();
        // For folder /sdcard/docs and the name report, the path is /sdcard/docs/report.zip. The
        // .zip suffix is always appended, so typing report.zip gives report.zip.zip.
        String zipPath = new StringBuilder(String.valueOf(folder.getAbsolutePath()))
                .append("/")
                .append(name)
                .append(".zip")
                .toString();
        File zipFile = new File(zipPath);
        if (zipFile.exists()) {
            fragment.confirmOverwriteZip(name, selectedFiles, allFiles);
        } else {
            fragment.zipFiles(name, selectedFiles, allFiles);
        }
    }
}

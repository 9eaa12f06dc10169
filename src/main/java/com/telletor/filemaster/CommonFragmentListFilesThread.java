/*
 * Resets the fragment's folder count, file count, total size and size text, then sends message 7
 * so the cleared summary shows at once. Only after that does it list the folder and pass the array
 * to countFiles.
 */
package com.telletor.filemaster;

import java.io.File;

final class CommonFragmentListFilesThread extends Thread {
    final CommonFragment fragment;
    private final String folderPath;

    CommonFragmentListFilesThread(CommonFragment fragment, String folderPath) {
        super();
        this.fragment = fragment;
        this.folderPath = folderPath;
    }

    @Override
    public final void run() {
        fragment.folderCount = 0;
        fragment.fileCount = 0;
        fragment.totalSize = 0L;
        fragment.sizeText = "0B";
        fragment.handler.sendEmptyMessage(7);
        File[] files = new File(folderPath).listFiles();
        fragment.countFiles(files);
    }
}

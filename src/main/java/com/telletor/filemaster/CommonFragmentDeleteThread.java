package com.telletor.filemaster;

import com.telletor.common.FileUtils;

import java.io.File;
import java.util.List;

/**
 * Deletes each file or folder, then empties the list and sends message 2. If anything throws,
 * message 2 is still sent, so the loading dialog closes and the list shows what is left.
 */
final class CommonFragmentDeleteThread extends Thread {
    final CommonFragmentDeleteConfirmListener parent;
    private final List files;
    private final List targets;

    CommonFragmentDeleteThread(CommonFragmentDeleteConfirmListener parent, List files, List targets) {
        super();
        this.parent = parent;
        this.files = files;
        this.targets = targets;
    }

    @Override
    public final void run() {
        try {
            for (int i = 0; i < files.size(); i++) {
                if (((File) files.get(i)).isDirectory()) {
                    // Folders are removed recursively; plain files are also dropped from the
                    // category lists first.
                    FileUtils.deleteRecursively(
                            parent.fragment.getActivity(),
                            ((File) files.get(i)).getAbsolutePath());
                } else {
                    FileUtils.removeFromCategories((File) files.get(i));
                    FileUtils.deleteFile(
                            parent.fragment.getActivity(),
                            (File) files.get(i));
                }
            }
            targets.removeAll(files);
            // Clearing also empties any list that shares this instance.
            files.clear();
            parent.fragment.handler.sendEmptyMessage(2);
        } catch (Exception e) {
            e.printStackTrace();
            parent.fragment.handler.sendEmptyMessage(2);
        }
    }
}

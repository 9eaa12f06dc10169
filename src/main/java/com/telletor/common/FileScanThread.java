/*
 * Walks each root in ScanManager.scanPaths breadth first, adding every visited file and folder to
 * ScanManager.allFiles, and waits three seconds first when the manager's delayStart is set. Names
 * that are documents or APKs are also passed to FileUtils.registerFileCategory. Entries starting
 * with a dot are skipped unless showHidden is on, and a skipped folder is never opened. When every
 * root is done it marks the file scan finished (state 3) and posts message 4 to the listeners.
 */
package com.telletor.common;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

final class FileScanThread extends Thread {
    final ScanManager owner;

    FileScanThread(ScanManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // delayStart is set by scanFiles just before this thread starts; an interrupted pause is
        // printed and the scan goes on.
        if (owner.delayStart)
            try {
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        List pathList = ScanManager.scanPaths;
        for (int i = 0; i < pathList.size(); i++) {
            String rootPath = (String) pathList.get(i);
            if (rootPath != null) {
                ScanManager manager = ScanManager.getInstance();
                File rootFile = new File(rootPath);
                // Used as a FIFO queue: folders are added at the end and taken from the front, so
                // each level is listed before the one below it.
                LinkedList folderQueue = new LinkedList();
                File[] children = rootFile.listFiles();
                if (children != null) {
                    for (int k = 0; k < children.length; k++) {
                        if (!manager.showHidden && children[k].getName().startsWith("."))
                            continue;
                        if (children[k].isDirectory()) {
                            folderQueue.add(children[k]);
                        }
                        ScanManager.allFiles.add(children[k]);
                        // The file scan feeds the document and APK lists; the media lists come
                        // from their own media-store scans (videos with durations and thumbnails).
                        if (FileTypes.isDocument(children[k].getName()) || FileTypes.isApk(children[k].getName()))
                            FileUtils.registerFileCategory(children[k]);
                    }

                    while (!folderQueue.isEmpty()) {
                        File folder = (File) folderQueue.removeFirst();
                        // listFiles returns null for an unreadable folder or one removed since it
                        // was queued, so both are skipped.
                        if (folder.isDirectory()) {
                            File[] subFiles = folder.listFiles();
                            if (subFiles != null)
                                for (int x = 0; x < subFiles.length; x++) {
                                    if (!manager.showHidden && subFiles[x].getName().startsWith("."))
                                        continue;
                                    if (subFiles[x].isDirectory())
                                        folderQueue.add(subFiles[x]);
                                    ScanManager.allFiles.add(subFiles[x]);
                                    if (FileTypes.isDocument(subFiles[x].getName()) || FileTypes.isApk(subFiles[x].getName()))
                                        FileUtils.registerFileCategory(subFiles[x]);
                                }

                        }
                    }
                }
            }
        }

        ScanManager.fileState = 3;
        owner.handler.sendEmptyMessage(4);
    }
}

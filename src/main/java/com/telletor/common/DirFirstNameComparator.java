/*
 * Orders FileEntry paths with directories first; directories compare by name but files compare by
 * the extension from LocalFileSorter.getExtension, both ignoring case.
 */
package com.telletor.common;

import java.io.File;
import java.util.Comparator;

public final class DirFirstNameComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        FileEntry f1 = (FileEntry) o1;
        FileEntry f2 = (FileEntry) o2;
        // Each comparison asks the file system, and a path that does not exist is not a directory,
        // so it sorts with the files.
        File file1 = new File(f1.path);
        File file2 = new File(f2.path);

        if (file1.isDirectory() && file2.isDirectory()) {
            return file1.getName().compareToIgnoreCase(file2.getName());
        } else if (!file1.isDirectory() && !file2.isDirectory()) {
            String ext1 = LocalFileSorter.getExtension(file1);
            String ext2 = LocalFileSorter.getExtension(file2);
            return ext1.compareToIgnoreCase(ext2);
        } else {
            return (file1.isDirectory() ? 0 : 1) - (file2.isDirectory() ? 0 : 1);
        }
    }
}

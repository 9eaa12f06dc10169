/*
 * Orders BoxFile entries with directories before files, and within each group by the last path
 * segment, ignoring case.
 */
package com.telletor.common;

import java.util.Comparator;

public final class DirFirstBaseNameComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        BoxFile file1 = (BoxFile) o1;
        BoxFile file2 = (BoxFile) o2;

        if (file1.isDirectory() && file2.isDirectory() || (!file1.isDirectory() && !file2.isDirectory())) {
            String name1 = BoxFileSorter.fileNameOf(file1.path);
            String name2 = BoxFileSorter.fileNameOf(file2.path);
            return name1.compareToIgnoreCase(name2);
        } else {
            // A directory scores 0 and a file 1, so directory versus file gives -1 and the
            // directory sorts first.
            return (file1.isDirectory() ? 0 : 1) - (file2.isDirectory() ? 0 : 1);
        }
    }
}

/*
 * Orders FileEntry paths by on-disk length, smallest first, with directories and missing files
 * counted as zero.
 */
package com.telletor.common;

import java.io.File;
import java.util.Comparator;

public final class FileSizeComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        FileEntry f1 = (FileEntry) o1;
        FileEntry f2 = (FileEntry) o2;
        File file1 = new File(f1.path);
        File file2 = new File(f2.path);

        long len1 = file1.length();
        long len2 = file2.length();
        if (file1.isDirectory()) {
            len1 = 0;
        }
        if (file2.isDirectory()) {
            len2 = 0;
        }
        // Returns only the sign, so a long difference never has to fit in an int.
        return len1 - len2 < 0 ? -1 : (len1 - len2 == 0 ? 0 : 1);
    }
}

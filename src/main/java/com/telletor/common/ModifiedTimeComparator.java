/*
 * Orders ItemInfo entries newest first by the last-modified time of the path in note; missing
 * files report 0 and sort last.
 */
package com.telletor.common;

import com.telletor.files.ItemInfo;

import java.io.File;
import java.util.Comparator;

public final class ModifiedTimeComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        ItemInfo info1 = (ItemInfo) o1;
        ItemInfo info2 = (ItemInfo) o2;
        File file1 = new File(info1.note);
        File file2 = new File(info2.note);
        return file1.lastModified() - file2.lastModified() < 0 ? 1 : (file1.lastModified() - file2.lastModified() == 0 ? 0 : -1);
    }
}

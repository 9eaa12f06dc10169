/*
 * Orders FileEntry objects by name, ignoring case; a null name throws NullPointerException.
 */
package com.telletor.common;

import java.util.Comparator;

public final class FileNameComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        FileEntry f1 = (FileEntry) o1;
        FileEntry f2 = (FileEntry) o2;
        return f1.name.compareToIgnoreCase(f2.name);
    }
}

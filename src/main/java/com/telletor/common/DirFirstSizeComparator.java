package com.telletor.common;

import java.util.Comparator;

public final class DirFirstSizeComparator implements Comparator {

    /**
     * Compares BoxFile objects based on their size, considering directories first.
     *
     * @param o1 The first object to be compared
     * @param o2 The second object to be compared
     * @return A negative integer, zero, or a positive integer if the first object is less than, equal to,
     * or greater than the second object, respectively
     */
    @Override
    public int compare(Object o1, Object o2) {
        BoxFile file1 = (BoxFile) o1;
        BoxFile file2 = (BoxFile) o2;

        // Two directories give 0, so their order is left to the sort, which keeps equal elements
        // in place.
        if (file1.isDirectory() || file2.isDirectory()) {
            // If at least one of the objects is a directory, sort directories first
            return (file1.isDirectory() ? 0 : 1) - (file2.isDirectory() ? 0 : 1);
        } else {
            // Both objects are files, compare their sizes
            long size1 = file1.fileSize;
            long size2 = file2.fileSize;

            // Smaller files come first.
            return size1 - size2 < 0 ? -1 : (size1 - size2 == 0 ? 0 : 1);
        }
    }


}

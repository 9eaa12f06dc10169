package com.telletor.common;

import java.util.Comparator;

public final class DirFirstExtensionComparator implements Comparator {

    /**
     * Compares BoxFile objects with directories first; directories are compared by name and
     * regular files by their extensions.
     *
     * @param o1 The first object to be compared
     * @param o2 The second object to be compared
     * @return A negative integer, zero, or a positive integer if the first object is less than, equal
     * to, or greater than the second object, respectively
     */
    @Override
    public int compare(Object o1, Object o2) {
        BoxFile file1 = (BoxFile) o1;
        BoxFile file2 = (BoxFile) o2;

        if (file1.isDirectory() && file2.isDirectory()) {
            // Both objects are directories, compare their names
            String name1 = BoxFileSorter.fileNameOf(file1.path);
            String name2 = BoxFileSorter.fileNameOf(file2.path);
            return name1.compareToIgnoreCase(name2);
        } else if (!file1.isDirectory() && !file2.isDirectory()) {
            // Both objects are regular files, compare their extensions
            String name1 = BoxFileSorter.fileNameOf(file1.path);
            String name2 = BoxFileSorter.fileNameOf(file2.path);
            // With no dot, lastIndexOf gives -1, so the whole name is used as the extension;
            // "a.tar.gz" gives "gz".
            String extension1 = name1.substring(name1.lastIndexOf('.') + 1);
            String extension2 = name2.substring(name2.lastIndexOf('.') + 1);
            return extension1.compareToIgnoreCase(extension2);
        } else {
            // Exactly one of the objects is a directory, sort directories first
            return (file1.isDirectory() ? 0 : 1) - (file2.isDirectory() ? 0 : 1);
        }
    }

}

package com.telletor.common;

/**
 * Plain holder with public fields; size and count start at zero and the other fields at null.
 */
public final class FileEntry {
    public String name = null;
    public String category = null;
    public String path = null;
    public long size = 0;
    public int count = 0;

    public FileEntry() {
    }

    /**
     * Copies the name from the item and keeps its path as category, the place it came from; size
     * and count keep their zero defaults.
     */
    public FileEntry(FileItem item, String path) {
        this.name = item.name;
        this.category = item.path;
        this.path = path;
    }
}

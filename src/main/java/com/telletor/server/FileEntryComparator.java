package com.telletor.server;

import java.util.Comparator;

public final class FileEntryComparator implements Comparator {
	@Override
	public final int compare(Object v1, Object v2) {
		return (((FileEntry) v1).isFile || ((FileEntry) v2).isFile) ? // one of them a file?
				(((((FileEntry) v1).isFile) && (((FileEntry) v2).isFile)) ? // both are files?
						((FileEntry) v1).name.compareToIgnoreCase(((FileEntry) v2).name) // comparison of names
						: ((((FileEntry) v1).isFile ? 1 : 0) - (((FileEntry) v2).isFile ? 1 : 0)) // directories first
				) : ((FileEntry) v1).name.compareToIgnoreCase(((FileEntry) v2).name); // both directories: comparison of names
	}
}

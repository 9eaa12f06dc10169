package com.telletor.common;

import java.util.Comparator;

public final class ModifiedDateComparator implements Comparator {
	public final int compare(Object entry1, Object entry2) {
		FileEntry file1 = (FileEntry) entry1;
		FileEntry file2 = (FileEntry) entry2;
		// size holds the recycle time (loadRecycleBin reads recycletime into it), so the larger
		// value, the newer entry, comes first. Values 5 and 3 give diff 2, and so -1.
		long diff = file1.size - file2.size;
		return diff >= 0L ? diff == 0L ? 0 : -1 : 1;
	}
}

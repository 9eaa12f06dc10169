/*
 * Orders AppInfo objects by the byte length of the file at sourcePath, smallest first.
 */
package com.telletor.common;

import java.io.File;
import java.util.Comparator;

public final class ItemSizeComparator implements Comparator {

	public final int compare(Object obj, Object obj1) {

		AppInfo aInfo1 = (AppInfo) obj;
		AppInfo aInfo2 = (AppInfo) obj1;
		File file1 = new File(aInfo1.sourcePath);
		File file2 = new File(aInfo2.sourcePath);
		// File.length returns 0 for a missing file, so such apps sort as empty.
		long length1 = file1.length();
		long length2 = file2.length();
		return (length1 - length2) < 0L ? -1
				: ((length1 - length2) == 0L ? 0 : 1);
	}

}

/*
 * Puts directories before plain files and orders entries of the same kind by name, ignoring case.
 */
package com.telletor.common;

import java.io.File;
import java.util.Comparator;

public final class NameDirFirstComparator implements Comparator {

	public final int compare(Object object1, Object object2) {

		File file1 = (File) object1;
		File file2 = (File) object2;
		if (file1.isDirectory() && file2.isDirectory()
				|| (!file1.isDirectory() && !file2.isDirectory())) {
			return file1.getName().compareToIgnoreCase(file2.getName());
		} else {
			// A directory scores 0 and a file 1, so a directory compared with a file gives -1.
			return (file1.isDirectory() ? 0 : 1)
					- (file2.isDirectory() ? 0 : 1);
		}
	}
}

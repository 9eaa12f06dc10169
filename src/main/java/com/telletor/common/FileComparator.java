/*
 * Orders files: directories by name, plain files by the text after their last dot, both ignoring
 * case, and a directory before any file.
 */
package com.telletor.common;

import java.io.File;
import java.util.Comparator;

public final class FileComparator
		implements Comparator {
	public final int compare(Object first, Object second) {
		File file1 = (File) first;
		File file2 = (File) second;
		if ((file1.isDirectory()) && (file2.isDirectory()))
			return file1.getName().compareToIgnoreCase(
					file2.getName());
		// A name with no dot yields lastIndexOf -1, so the whole name is compared.
		if ((!file1.isDirectory()) && (!file2.isDirectory()))
			return file1.getName()
					.substring(
							1 + file1.getName().lastIndexOf('.'))
					.compareToIgnoreCase(
							file2.getName().substring(
									1 + file2.getName().lastIndexOf(
											'.')));
		return (file1.isDirectory() ? 0 : 1)
				- (file2.isDirectory() ? 0 : 1);
	}
}

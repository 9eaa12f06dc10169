/*
 * Sorts a list of File objects in place by name, extension, size or date, each through its
 * comparator and Collections.sort. Each descending order is the ascending sort followed by a
 * reversal of the whole list.
 */
package com.telletor.common;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocalFileSorter {

	// text after the last dot of the file name
	static String getExtension(File file) {

		// With no dot, lastIndexOf gives -1 and substring(0) returns the whole name; for
		// "a.tar.gz" the result is "gz".
		int lastIndexOf = file.getName().lastIndexOf('.');
		return file.getName().substring(lastIndexOf + 1);
	}

	/**
	 * Codes 401 to 408 each pick one sort; any other code leaves the list untouched.
	 */
	public static void sortFiles(int type, List list) {

		switch (type) {
		case 401:
			sortByName(list);
			break;
		case 402:
			sortByNameDescending(list);
			break;
		case 403:
			sortByExtension(list);
			break;
		case 404:
			sortByExtensionDescending(list);
			break;
		case 405:
			sortBySize(list);
			break;
		case 406:
			sortBySizeDescending(list);
			break;
		case 407:
			sortByDateDescending(list);
			break;
		case 408:
			sortByDate(list);
			break;
		}
	}

	public static void sortByDateDescending(List list) {

		sortByDate(list);
		reverseList(list);
	}

	public static void sortBySizeDescending(List list) {

		sortBySize(list);
		reverseList(list);
	}

	public static void sortByNameDescending(List list) {

		sortByName(list);
		reverseList(list);
	}

	public static void sortByExtensionDescending(List list) {

		sortByExtension(list);
		reverseList(list);
	}

	public static void sortByDate(List list) {

		Collections.sort(list, new DateDirFirstComparator());
	}

	public static void sortBySize(List list) {

		Collections.sort(list, new SizeDirFirstComparator());
	}

	public static void sortByName(List list) {

		Collections.sort(list, new NameDirFirstComparator());
	}

	public static void sortByExtension(List list) {

		Collections.sort(list, new FileComparator());
	}

	private static void reverseList(List list) {

		// The list is rebuilt from a reversed copy, so it must be mutable and hold only File
		// objects, or the cast fails.
		List templist = new ArrayList();
		for (int i = list.size() - 1; i >= 0; i--) {
			File subFile = (File) list.get(i);
			templist.add(subFile);
		}
		list.clear();
		list.addAll(templist);
	}
}

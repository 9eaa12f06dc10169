/*
 * Sorts a list of FileEntry objects in place with one comparator per key: date, size, name or
 * type. Each Desc variant sorts with the same comparator and then reverses the list, so equal
 * elements, left in input order by the stable sort, also come out reversed.
 */
package com.telletor.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListSorter {
	public static void sortByDateDesc(List files) {
		sortByDate(files);
		reverseList(files);
	}

	public static void sortBySizeDesc(List files) {
		sortBySize(files);
		reverseList(files);
	}

	public static void sortByNameDesc(List files) {
		sortByName(files);
		reverseList(files);
	}

	public static void sortByTypeDesc(List files) {
		sortByType(files);
		reverseList(files);
	}

	/**
	 * ModifiedDateComparator puts the larger size field first, so this already yields largest
	 * first and sortByDateDesc yields smallest first.
	 */
	public static void sortByDate(List files) {
		Collections.sort(files, new ModifiedDateComparator());
	}

	public static void sortBySize(List files) {
		Collections.sort(files, new FileSizeComparator());
	}

	public static void sortByName(List files) {
		Collections.sort(files, new FileNameComparator());
	}

	public static void sortByType(List files) {
		Collections.sort(files, new DirFirstNameComparator());
	}

	/**
	 * Every element must be a FileEntry, or the cast throws ClassCastException.
	 */
	private static void reverseList(List files) {
		List reversedList = new ArrayList();
		for (int i = -1 + files.size(); i >= 0; i--) {
			reversedList.add((FileEntry) files.get(i));
		}
		files.clear();
		files.addAll(reversedList);
	}
}

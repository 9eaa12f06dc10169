/*
 * Sorts a list of ItemInfo entries in place by mode code: 401 by EntryNameComparator, 402 the same
 * then reversed, 408 by ModifiedTimeComparator, 407 that then reversed; any other code leaves the
 * list untouched.
 */
package com.telletor.common;

import com.telletor.files.ItemInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FileSorter {

	public static void sortByMode(int sortMode, List files) {
		switch (sortMode) {
			case 401:
				sortByName(files);
				break;
			case 402:
				sortByName(files);
				reverseList(files);
				break;
			case 407:
				sortDefault(files);
				reverseList(files);
				break;
			case 408:
				sortDefault(files);
				break;
		}
	}

	private static void sortByName(List files) {
		Collections.sort(files, new EntryNameComparator());
	}

	public static void sortDefault(List files) {
		Collections.sort(files, new ModifiedTimeComparator());
	}

	/**
	 * Refills the same list object back to front, so callers keep their reference; a non-ItemInfo
	 * element makes the cast throw.
	 */
	private static void reverseList(List files) {
		List reversedList = new ArrayList();
		for (int i = files.size() - 1; i >= 0; i--) {
			ItemInfo item = (ItemInfo) files.get(i);
			reversedList.add(item);
		}
		files.clear();
		files.addAll(reversedList);
	}
}

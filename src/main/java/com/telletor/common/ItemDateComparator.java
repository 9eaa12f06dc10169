package com.telletor.common;

import java.util.Comparator;

/**
 * Orders AppInfo by install or update time, newest first.
 */
public final class ItemDateComparator implements Comparator {
	public final int compare(Object obj, Object obj1) {
		AppInfo aInfo1 = (AppInfo) obj;
		AppInfo aInfo2 = (AppInfo) obj1;
		return aInfo1.lastUpdateTime < aInfo2.lastUpdateTime ? 1
				: (aInfo1.lastUpdateTime == aInfo2.lastUpdateTime ? 0 : -1);
	}
}

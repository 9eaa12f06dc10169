/*
 * Orders AppInfo objects alphabetically by appName, ignoring letter case; the casts throw
 * ClassCastException for other types.
 */
package com.telletor.common;

import java.util.Comparator;

public final class ItemNameComparator implements Comparator {

	public final int compare(Object obj, Object obj1) {

		AppInfo aInfo1 = (AppInfo) obj;
		AppInfo aInfo2 = (AppInfo) obj1;
		return aInfo1.appName.compareToIgnoreCase(aInfo2.appName);
	}
}

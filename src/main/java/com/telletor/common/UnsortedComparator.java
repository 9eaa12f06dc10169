/*
 * Treats every pair as equal, so a stable sort keeps the input order.
 */
package com.telletor.common;

import java.util.Comparator;

public final class UnsortedComparator implements Comparator {

	public final int compare(Object arg1, Object arg2) {
		return 0;
	}

}

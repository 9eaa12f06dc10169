/*
 * Orders AppInfo entries by totalSize, largest first, for the cache-clean list.
 */
package com.telletor.filemaster;

import com.telletor.common.AppInfo;

import java.util.Comparator;

public final class CacheSizeComparator implements Comparator {
	final CacheCleanActivity activity;

	protected CacheSizeComparator(CacheCleanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		long fs1 = ((AppInfo) lhs).totalSize;
		long fs2 = ((AppInfo) rhs).totalSize;
		// Example: lhs 500, rhs 200 gives -1, so 500 sorts ahead; equal sizes give 0.
		return fs1 - fs2 < 0 ? 1 : (fs1 - fs2 == 0 ? 0 : -1);
	}
}

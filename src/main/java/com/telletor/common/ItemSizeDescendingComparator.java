package com.telletor.common;

import java.util.Comparator;

/**
 * Orders AppInfo by size with the largest first.
 */
public final class ItemSizeDescendingComparator implements Comparator {
   @Override
   public final int compare(Object o1, Object o2) {
      AppInfo fs1 = (AppInfo)o1;
      AppInfo fs2 = (AppInfo)o2;
      return fs1.size - fs2.size < 0L?1:(fs1.size - fs2.size == 0L?0:-1);
   }
}

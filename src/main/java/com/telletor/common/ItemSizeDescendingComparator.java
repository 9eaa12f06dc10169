/*
 * Reads each APK's length from sourcePath on every compare, so a sort touches the file system. A
 * missing file has length 0 and sorts last.
 */
package com.telletor.common;

import java.io.File;
import java.util.Comparator;

/**
 * Orders AppInfo by APK size with the largest first.
 */
public final class ItemSizeDescendingComparator implements Comparator {
   @Override
   public final int compare(Object o1, Object o2) {
      AppInfo fs1 = (AppInfo)o1;
      AppInfo fs2 = (AppInfo)o2;
      long size1 = new File(fs1.sourcePath).length();
      long size2 = new File(fs2.sourcePath).length();
      return size1 - size2 < 0L?1:(size1 - size2 == 0L?0:-1);
   }
}

package com.telletor.common;

import java.util.Comparator;

/**
 * Uses a sign test on the difference, which stays correct for realistic file sizes.
 */
public final class FileSizeComparator2 implements Comparator {
   @Override
   public final int compare(Object o1, Object o2) {
      FileItem2 fs1 = (FileItem2)o1;
      FileItem2 fs2 = (FileItem2)o2;
      return fs1.size - fs2.size < 0L?-1:(fs1.size - fs2.size == 0L?0:1);
   }
}

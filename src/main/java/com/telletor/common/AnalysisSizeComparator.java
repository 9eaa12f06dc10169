/*
 * Orders AnalysisItem objects by size, smallest first, turning the long difference into -1, 0 or 1
 * so it fits compare's int result.
 */
package com.telletor.common;

import java.util.Comparator;

public final class AnalysisSizeComparator implements Comparator {
   @Override
   public final int compare(Object o1, Object o2) {
      AnalysisItem fs1 = (AnalysisItem)o1;
      AnalysisItem fs2 = (AnalysisItem)o2;
      return fs1.size - fs2.size < 0L?-1:(fs1.size - fs2.size == 0L?0:1);
   }
}

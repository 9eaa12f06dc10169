/*
 * Orders AnalysisItem objects by the last segment of path, ignoring case; the name field is never
 * read, so a stale name has no effect.
 */
package com.telletor.common;

import java.io.File;
import java.util.Comparator;

public final class AnalysisNameComparator implements Comparator {
   @Override
   public final int compare(Object o1, Object o2) {
      AnalysisItem fs1 = (AnalysisItem)o1;
      AnalysisItem fs2 = (AnalysisItem)o2;
      File file1 = new File(fs1.path);
      File file2 = new File(fs2.path);
      return file1.getName().compareToIgnoreCase(file2.getName());
   }
}

/*
 * Sorts AnalysisItem lists in place by size, name or file type with the matching comparator. Each
 * descending order is the ascending sort followed by reverse. Collections.sort is stable, so items
 * that tie keep their prior order when ascending and come out in reversed order when descending.
 */
package com.telletor.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class AnalysisSorter {
   public static void sortBySizeDescending(List list) {
      sortBySizeAscending(list);
      reverse(list);
   }

   public static void sortByNameDescending(List list) {
      sortByNameAscending(list);
      reverse(list);
   }

   /**
    * Ascending type order puts directories before files, so this order lists files first, with
    * extensions running from Z to A, and directories last.
    */
   public static void sortByTypeDescending(List list) {
      sortByTypeAscending(list);
      reverse(list);
   }

   public static void sortBySizeAscending(List list) {
      Comparator cmp = new AnalysisSizeComparator();
      Collections.sort(list, cmp);
   }

   public static void sortByNameAscending(List list) {
      Comparator cmp = new AnalysisNameComparator();
      Collections.sort(list, cmp);
   }

   public static void sortByTypeAscending(List list) {
      Comparator cmp = new FileTypeComparator();
      Collections.sort(list, cmp);
   }

   /**
    * Reverses in place through a copy. Every element must be an AnalysisItem, or the cast throws.
    */
   private static void reverse(List list) {
      List tempList = new ArrayList();

      for(int i = list.size() - 1; i >= 0; --i) {
         tempList.add((AnalysisItem)list.get(i));
      }

      list.clear();
      list.addAll(tempList);
   }
}

/*
 * Sorts AppInfo lists in place with the stable Collections.sort. Items that tie keep their prior
 * order in descending results and come out reversed in ascending ones.
 */
package com.telletor.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * "Type" keeps the order (UnsortedComparator). Each ascending order is the matching descending
 * sort reversed.
 */
public final class RecordSorter {
   public static void sortBySizeAscending(List list) {
      sortBySizeDescending(list);
      reverse(list);
   }

   public static void sortByNameAscending(List list) {
      sortByNameDescending(list);
      reverse(list);
   }

   public static void sortByDateAscending(List list) {
      sortByDateDescending(list);
      reverse(list);
   }

   public static void sortByTypeAscending(List list) {
      sortByTypeDescending(list);
      reverse(list);
   }

   public static void sortBySizeDescending(List list) {
      Comparator cmp = new ItemSizeDescendingComparator();
      Collections.sort(list, cmp);
   }

   public static void sortByNameDescending(List list) {
      // Name descending is ItemNameComparator's order flipped by Collections.reverseOrder, while
      // size descending has its own comparator.
      Comparator cmp = Collections.reverseOrder(new ItemNameComparator());
      Collections.sort(list, cmp);
   }

   public static void sortByDateDescending(List list) {
      Comparator cmp = new ItemDateComparator();
      Collections.sort(list, cmp);
   }

   public static void sortByTypeDescending(List list) {
      Comparator cmp = new UnsortedComparator();
      Collections.sort(list, cmp);
   }

   /**
    * Every element must be an AppInfo or the cast throws. The list is rebuilt from a backwards
    * copy, so it must support clear and addAll.
    */
   private static void reverse(List list) {
      List tempList = new ArrayList();

      for(int i = list.size() - 1; i >= 0; --i) {
         tempList.add((AppInfo)list.get(i));
      }

      list.clear();
      list.addAll(tempList);
   }
}

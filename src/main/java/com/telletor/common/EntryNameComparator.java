/*
 * Orders ItemInfo entries by their whole path text rather than the last segment, ignoring case.
 */
package com.telletor.common;

import com.telletor.files.ItemInfo;

import java.util.Comparator;

public final class EntryNameComparator implements Comparator {
   @Override
   public final int compare(Object o1, Object o2) {
      ItemInfo info1 = (ItemInfo)o1;
      ItemInfo info2 = (ItemInfo)o2;
      return info1.path.compareToIgnoreCase(info2.path);
   }
}

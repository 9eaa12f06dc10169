package com.telletor.common;

import java.io.File;
import java.util.Comparator;

/**
 * Compares the name part of the path only, ignoring case.
 */
public final class FileNameComparator2 implements Comparator {
   @Override
   public final int compare(Object o1, Object o2) {
      FileItem2 fs1 = (FileItem2)o1;
      FileItem2 fs2 = (FileItem2)o2;
      File file1 = new File(fs1.path);
      File file2 = new File(fs2.path);
      return file1.getName().compareToIgnoreCase(file2.getName());
   }
}

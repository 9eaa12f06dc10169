/*
 * Orders AnalysisItem objects with directories first. Two directories compare by name and two
 * files by the text after the last dot, ignoring case.
 */
package com.telletor.common;

import java.io.File;
import java.util.Comparator;

public final class FileTypeComparator implements Comparator {
   @Override
   public final int compare(Object o1, Object o2) {
      AnalysisItem fs1 = (AnalysisItem)o1;
      AnalysisItem fs2 = (AnalysisItem)o2;
      File file1 = new File(fs1.path);
      File file2 = new File(fs2.path);
      // A name with no dot gives lastIndexOf -1, so substring(0) compares the whole name. A
      // directory against a file gives 0 - 1 = -1, which puts the directory first.
      return file1.isDirectory() && file2.isDirectory()?file1.getName().compareToIgnoreCase(file2.getName()):(!file1.isDirectory() && !file2.isDirectory()?file1.getName().substring(file1.getName().lastIndexOf('.') + 1).compareToIgnoreCase(file2.getName().substring(file2.getName().lastIndexOf('.') + 1)):(file1.isDirectory()?0:1) - (file2.isDirectory()?0:1));
   }
}

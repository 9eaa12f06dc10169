/*
 * Describes one file for listing. The File constructor captures its name, absolute path, byte size
 * and size text once. isDirectory and refreshName read the disk through path on each call, so they
 * follow path even when name is stale.
 */
package com.telletor.common;

import java.io.File;

public final class AnalysisItem {
   public String name = "";
   public String note = "";
   public String path = "";
   /**
    * Matches the default size of 0 so a blank item reads consistently.
    */
   public String sizeText = "0B";
   public long size = 0L;
   public int kind = 1;
   public int state = 0;

   public AnalysisItem() {
   }

   public AnalysisItem(File file) {
      this.name = file.getName();
      this.path = file.getAbsolutePath();
      this.size = file.length();
      this.sizeText = FileUtils.formatFileSize(file.length());
      this.kind = 1;
      this.state = 0;
   }

   public final boolean isDirectory() {
      return (new File(this.path)).isDirectory();
   }

   public final String refreshName() {
      this.name = (new File(this.path)).getName();
      return this.name;
   }
}

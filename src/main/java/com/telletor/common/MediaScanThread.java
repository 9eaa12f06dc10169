/*
 * Off the caller's thread, collects the file paths FileUtils.listAllFiles gives for path. It hands
 * them as one array, with the stored context, to FileUtils.scanMediaFiles.
 */
package com.telletor.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

final class MediaScanThread extends Thread {
   private final String path;
   private final Context context;

   MediaScanThread(String path, Context context) {
      this.path = path;
      this.context = context;
   }

   @Override
   public final void run() {
      List paths = new ArrayList();
      FileUtils.listAllFiles(this.path, paths);
      String[] filePaths = (String[])paths.toArray(new String[paths.size()]);
      FileUtils.scanMediaFiles(this.context, filePaths);
   }
}

/*
 * Handles media-scanner results. A path that still exists is registered through
 * FileUtils.registerFileCategory. A video name also starts a VideoThumbnailThread, so this
 * callback returns without waiting for the thumbnail.
 */
package com.telletor.common;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
   @Override
   public final void onScanCompleted(String path, Uri uri) {
      File scanned = new File(path);
      if(scanned.exists()) {
         FileUtils.registerFileCategory(scanned);
      }

      if(FileTypes.isVideo(scanned.getName())) {
         VideoThumbnailThread thumbThread = new VideoThumbnailThread(this, path);
         thumbThread.start();
      }

   }
}

/*
 * Builds a micro-size thumbnail for one video off the caller's thread. It passes the result to
 * FileUtils.saveJpeg under FileUtils.md5 of the video's path. A null result from
 * createVideoThumbnail is passed on as it is.
 */
package com.telletor.common;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

final class VideoThumbnailThread extends Thread {
   final MediaScanListener scanListener;
   private final String filePath;

   VideoThumbnailThread(MediaScanListener listener, String filePath) {
      this.scanListener = listener;
      this.filePath = filePath;
   }

   @Override
   public final void run() {
      Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(this.filePath, MediaStore.Video.Thumbnails.MICRO_KIND);
      FileUtils.saveJpeg(thumbnail, FileUtils.md5(this.filePath));
   }
}

/*
 * Reads each external video row from the media store, keeping a cached JPEG thumbnail for it in
 * tempFolder and recording its duration for display. The thumbnail file is named by the MD5 of the
 * video path, so a path with a cached file is not rendered again. Existing videos not yet listed
 * are added to ScanManager.videoFiles, with their duration text in videoDurations. Afterwards the
 * video scan is marked finished (state 3) and message 3 is posted, even if the query failed or
 * returned nothing.
 */
package com.telletor.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

final class VideoScanThread extends Thread {
    final ScanManager owner;
    private final Activity activity;

    VideoScanThread(ScanManager owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        Cursor cursor = null;
        try {
            ContentResolver resolver = activity.getContentResolver();
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    KeyValue entry = new KeyValue();
                    entry.key = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    // The media store gives the duration in milliseconds, read here as a string.
                    entry.value = cursor.getString(cursor.getColumnIndexOrThrow("duration"));
                    if (entry.key != null) {
                        int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                        File thumbFile = new File((new StringBuilder(String.valueOf(ScanManager.tempFolder)))
                                .append("/").append(FileUtils.md5(entry.key)).toString());
                        if (!thumbFile.exists()) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inDither = false;
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            // The media store may have no thumbnail and return null; the fallback
                            // then renders a frame from the file itself.
                            Bitmap thumb = MediaStore.Video.Thumbnails.getThumbnail(activity.getContentResolver(), id,
                                    MediaStore.Images.Thumbnails.MINI_KIND, options);
                            // An error while rendering or saving is printed, and the row still
                            // goes on to the list step.
                            try {
                                if (thumb == null)
                                    thumb = ThumbnailUtils.createVideoThumbnail(entry.key, MediaStore.Video.Thumbnails.MINI_KIND);
                                FileUtils.saveJpeg(thumb, FileUtils.md5(entry.key));
                                if (thumb != null)
                                    thumb.recycle();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        File videoFile = new File(entry.key);
                        if (videoFile.exists() && !ScanManager.videoFiles.contains(videoFile)) {
                            if (entry.value != null) {
                                // The milliseconds are formatted as a UTC time of day: 95000 gives
                                // "00:01:35", shortened to "01:35" when the hours are 00, while
                                // 3723000 keeps "01:02:03".
                                SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss");
                                fmt.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                                // A duration that is not a number throws NumberFormatException,
                                // which the outer catch turns into the end of the scan.
                                String durationStr = fmt.format(Long.valueOf(entry.value));
                                if (durationStr.startsWith("00"))
                                    ScanManager.videoDurations.put(entry.key, durationStr.substring(3));
                                else
                                    ScanManager.videoDurations.put(entry.key, durationStr);
                            }
                            ScanManager.videoFiles.add(videoFile);
                        }
                    }
                } while (cursor.moveToNext());
            }
            // closed for an empty result too
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            if (cursor != null)
                cursor.close();
        }
        // Reached after the catch as well, so the state does not stay at 2.
        ScanManager.videoState = 3;
        owner.handler.sendEmptyMessage(3);
    }
}

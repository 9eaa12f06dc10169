/*
 * Reads every external audio row from the media store on its own thread and appends each existing
 * file to ScanManager.audioFiles, skipping paths already listed. It then marks the audio scan
 * finished (state 3) and posts message 2 through the owner's handler, which passes it on to the
 * scan listeners.
 */
package com.telletor.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

final class AudioScanThread extends Thread {
    final ScanManager owner;
    private final Activity activity;

    AudioScanThread(ScanManager owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        ContentResolver resolver = activity.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    KeyValue audioPath = new KeyValue();
                    audioPath.key = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    if (audioPath.key != null) {
                        File audioFile = new File(audioPath.key);
                        // File.equals compares paths, and loadAudio does not clear audioFiles
                        // before a rescan, so this check keeps a rescan from listing a file twice.
                        if (!ScanManager.audioFiles.contains(audioFile) && audioFile.exists())
                            ScanManager.audioFiles.add(audioFile);
                    }
                }
                if (cursor != null)
                    cursor.close();
            } catch (Exception e) {
                if (cursor != null)
                    cursor.close();
            }
            ScanManager.audioState = 3;
            owner.handler.sendEmptyMessage(2);
        }
    }
}

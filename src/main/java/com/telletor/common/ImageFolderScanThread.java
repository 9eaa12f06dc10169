/*
 * Builds the image-folder list: it groups every media-store image path by parent folder, then
 * lists each folder on disk through ImageFileFilter. It records one ItemInfo per folder whose
 * listing holds images and adds those images to ScanManager.imageFiles, so counts and cover images
 * come from the disk, not the media store. loadImageFolders clears both lists before starting this
 * thread. At the end the image scan is marked finished (state 3) and message 1 is posted, also
 * after a caught failure or a null cursor.
 */
package com.telletor.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.telletor.files.ImageFileFilter;
import com.telletor.files.ItemInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

final class ImageFolderScanThread extends Thread {
    final ScanManager owner;
    private final Activity activity;

    ImageFolderScanThread(ScanManager owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        ContentResolver resolver = activity.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            try {
                Map folderMap = new HashMap();
                if (cursor.moveToFirst()) {
                    do {
                        // A null path makes new File throw; the outer catch then ends the scan
                        // before any folder is recorded.
                        String imagePath = cursor.getString(cursor.getColumnIndex("_data"));
                        String folderPath = (new File(imagePath)).getParent();
                        if (folderMap.containsKey(folderPath)) {
                            // The list is mutable, so removing it and putting it back has the
                            // effect of appending to that folder's list.
                            LinkedList pathList = (LinkedList) folderMap.remove(folderPath);
                            pathList.add(imagePath);
                            folderMap.put(folderPath, pathList);
                        } else {
                            LinkedList pathList = new LinkedList();
                            pathList.add(imagePath);
                            folderMap.put(folderPath, pathList);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
                String folderPath;
                LinkedList pathList;
                // HashMap iteration order is unspecified, so imageFolders has no set order.
                for (Iterator iterator = folderMap.entrySet().iterator(); iterator.hasNext();) {
                    java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
                    pathList = (LinkedList) entry.getValue();
                    if (pathList != null && pathList.size() > 0) {
                        ItemInfo folderInfo = new ItemInfo();
                        folderPath = (String) entry.getKey();
                        if (folderPath != null) {
                            ImageFileFilter filter = new ImageFileFilter();
                            // A failure inside this try skips only the current folder.
                            try {
                                File folderFile = new File(folderPath);
                                File imageFiles[] = folderFile.listFiles(filter);
                                if (imageFiles != null && imageFiles.length > 0) {
                                    // path holds the folder's own name, note its full path, title
                                    // the image count as text (12 images give "12") and label the
                                    // first listed image as the cover; listFiles order is
                                    // unspecified.
                                    folderInfo.path = (new File(folderPath)).getName();
                                    folderInfo.note = folderPath;
                                    folderInfo.title = (new StringBuilder(String.valueOf(imageFiles.length))).toString();
                                    folderInfo.label = imageFiles[0].getAbsolutePath();
                                    ScanManager.imageFolders.add(folderInfo);
                                    for (int i = 0; i < imageFiles.length; i++)
                                        ScanManager.imageFiles.add(imageFiles[i]);

                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }

                if (cursor != null)
                    cursor.close();
            } catch (Exception e) {
                if (cursor != null)
                    cursor.close();
            }
        }
        // Runs for a null cursor too, so the state always leaves 2 and listeners are told.
        ScanManager.imageState = 3;
        owner.handler.sendEmptyMessage(1);
    }
}

/*
 * Turns queued page requests into decoded bitmaps for the image viewer and posts each result to
 * activity.handler as message 0. How the file is reached depends on bf.encrypt: 1 is
 * stream-decrypted into a .temp_ copy, 0 is restored in place from its "_e" part, and 2 is read
 * directly. Restored and decrypted copies are reused if they already exist. The handler applies a
 * bitmap only if the page is still near the current one.
 */
package com.telletor.safebox;

import android.os.Message;

import com.telletor.common.BoxFile;
import com.telletor.common.DecryptingInputStream;
import com.telletor.common.FileUtils;
import com.telletor.common.ListItem;
import com.telletor.common.ScanManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Polls activity.records every 500 ms while activity.active is true. The newest request is served first.
 */
final class SafeBoxImageLoadThread extends Thread {

    final SafeBoxImageViewActivity activity;

    SafeBoxImageLoadThread(SafeBoxImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Clearing activity.active ends the loop; requests still queued are then left unserved.
        while (activity.active) {
            if (activity.records.isEmpty()) {
                try {
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                // The newest request is taken and removed; older ones stay queued for later
                // passes.
                ListItem item = activity.records.lastElement();
                activity.records.remove(item);
                // Only load pages next to the current one
                if (item.selectedIndex <= activity.currentIndex + 1 && item.selectedIndex >= activity.currentIndex - 1) {
                    BoxFile bf = activity.photos.get(item.selectedIndex);
                    // Same box folder choice as the copy thread: the first scan path, or whichever
                    // of the first two the file's path contains.
                    String box_path = ScanManager.scanPaths.get(0) + "/" + ".filesappBox";
                    if (ScanManager.scanPaths.size() > 1) {
                        if (bf.path.contains(ScanManager.scanPaths.get(0))) {
                            box_path = ScanManager.scanPaths.get(0) + "/" + ".filesappBox";
                        } else if (bf.path.contains(ScanManager.scanPaths.get(1))) {
                            box_path = ScanManager.scanPaths.get(1) + "/" + ".filesappBox";
                        }
                    }
                    if (bf.encrypt == 1) {
                        try {
                            File source = new File(box_path + "/" + bf.name);
                            // The decrypted copy goes in the .temp_ subfolder under the file's
                            // base name.
                            File f = new File(box_path + "/" + ".temp_/" + SafeBoxImageViewActivity.getBaseName(bf.path));
                            if (!f.exists()) {
                                FileInputStream inputStream = new FileInputStream(source);
                                DecryptingInputStream decryptStream = new DecryptingInputStream(inputStream);
                                // Opening the output throws if the .temp_ folder does not exist,
                                // and the outer catch then logs it.
                                FileOutputStream outputStream = new FileOutputStream(f);
                                byte[] buf = new byte[1024];
                                // The streams are closed either way; a copy cut short is deleted,
                                // so it is not taken for the whole picture later.
                                try {
                                    int length = decryptStream.read(buf);
                                    while (length != -1) {
                                        outputStream.write(buf, 0, length);
                                        length = decryptStream.read(buf);
                                    }
                                } catch (IOException e) {
                                    f.delete();
                                    throw e;
                                } finally {
                                    inputStream.close();
                                    decryptStream.close();
                                    outputStream.close();
                                }
                            }
                            // The thumbnail is sized to the screen width, whether the copy was
                            // just written or already there.
                            item.thumbnail = FileUtils.loadThumbnail(f, ScanManager.screenWidth);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (bf.encrypt == 0) {
                        try {
                            File f = new File(box_path + "/" + SafeBoxImageViewActivity.getBaseName(bf.path));
                            if (!f.exists()) {
                                // Write the "_e" part back over the start of the stored file, then rename it
                                File fi = new File(box_path + "/" + bf.name);
                                RandomAccessFile outRandomAccessFile = new RandomAccessFile(fi, "rw");
                                outRandomAccessFile.seek(0);
                                // From here f points at the "_e" part, which is why it is pointed
                                // back at the base-name file before loading.
                                f = new File(box_path + "/" + bf.name + "_e");
                                RandomAccessFile inputRandomAccessFile = new RandomAccessFile(f, "rw");
                                byte[] temp = new byte[(int) inputRandomAccessFile.length()];
                                inputRandomAccessFile.readFully(temp);
                                outRandomAccessFile.write(temp);
                                inputRandomAccessFile.close();
                                outRandomAccessFile.close();
                                fi.renameTo(new File(box_path + "/" + SafeBoxImageViewActivity.getBaseName(bf.path)));
                            }
                            f = new File(box_path + "/" + SafeBoxImageViewActivity.getBaseName(bf.path));
                            item.thumbnail = FileUtils.loadThumbnail(f, ScanManager.screenWidth);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (bf.encrypt == 2) {
                        // Files with encrypt value 2 are loaded directly from their box location
                        // with no copying.
                        item.thumbnail = FileUtils.loadThumbnail(SafeBoxImageViewActivity.getBoxFile(bf), ScanManager.screenWidth);
                    }
                    // Only successful loads are posted; a failed load leaves the page as it was.
                    if (item.thumbnail != null) {
                        Message message = new Message();
                        message.what = 0;
                        message.obj = item;
                        activity.handler.sendMessage(message);
                    }
                }
            }
        }
    }
}

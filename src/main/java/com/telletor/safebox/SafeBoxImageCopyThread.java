/*
 * Restores every photo whose encrypt value is 0 in the box folder back to its plain base-name
 * file, then signals the image viewer. Each file is handled in its own try, so one failure does
 * not stop the rest. The final message (what 1) makes SafeBoxImageViewHandler prepare the images
 * and start SafeBoxImageLoadThread, so loading only begins after this pass.
 */
package com.telletor.safebox;

import android.os.Message;

import com.telletor.common.BoxFile;
import com.telletor.common.ScanManager;

import java.io.File;
import java.io.RandomAccessFile;

final class SafeBoxImageCopyThread extends Thread {

    final SafeBoxImageViewActivity activity;

    SafeBoxImageCopyThread(SafeBoxImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            for (int i = 0; i < activity.photos.size(); i++) {
                BoxFile bf = activity.photos.get(i);
                if (bf.encrypt == 0) {
                    // The box folder defaults to the first scan path; with two or more paths it
                    // follows whichever of the first two the file's path contains.
                    String box_path = ScanManager.scanPaths.get(0) + "/" + ".filesappBox";
                    if (ScanManager.scanPaths.size() > 1) {
                        if (bf.path.contains(ScanManager.scanPaths.get(0))) {
                            box_path = ScanManager.scanPaths.get(0) + "/" + ".filesappBox";
                        } else if (bf.path.contains(ScanManager.scanPaths.get(1))) {
                            box_path = ScanManager.scanPaths.get(1) + "/" + ".filesappBox";
                        }
                    }
                    try {
                        File f = new File(box_path + "/" + SafeBoxImageViewActivity.getBaseName(bf.path));
                        // A file that already exists under its base name is taken as restored and
                        // skipped.
                        if (!f.exists()) {
                            // Write the "_e" part back over the start of the stored file, then rename it
                            File fi = new File(box_path + "/" + bf.name);
                            RandomAccessFile outRandomAccessFile = new RandomAccessFile(fi, "rw");
                            outRandomAccessFile.seek(0);
                            f = new File(box_path + "/" + bf.name + "_e");
                            RandomAccessFile inputRandomAccessFile = new RandomAccessFile(f, "rw");
                            // The whole "_e" file is read into memory at once, its long length
                            // cast to int for the buffer size.
                            byte[] temp = new byte[(int) inputRandomAccessFile.length()];
                            inputRandomAccessFile.readFully(temp);
                            outRandomAccessFile.write(temp);
                            inputRandomAccessFile.close();
                            outRandomAccessFile.close();
                            fi.renameTo(new File(box_path + "/" + SafeBoxImageViewActivity.getBaseName(bf.path)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The signal is sent after the loop even if single files failed, but not if the outer
            // loop itself throws.
            Message message = new Message();
            message.what = 1;
            activity.handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

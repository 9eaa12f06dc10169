/*
 * Hides files in a .filesappBox folder on their storage root and brings them back, recording each
 * entry as a FilesAppDatabase row and reporting moved bytes to the ProgressListener. hideFile
 * renames a file under an MD5 name and writes its row. restoreItem renames it back,
 * restoreEncrypted first writes an _e side file over the box file, and copyOut streams through
 * DecryptingInputStream. Folders are walked recursively: children before the folder when hiding,
 * the folder before its children when restoring. cancel reaches only copyOut's copy loop.
 */
package com.telletor.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public final class FileTransfer {
   /**
    * Must be set through setProgressListener before any transfer, because every method reports to
    * it without a null check.
    */
   private ProgressListener progressListener;
   private Context context;
   /**
    * Read only by copyOut's copy loop and never cleared here. Once set, each later copyOut on this
    * instance writes no data and deletes its target.
    */
   private boolean cancelled = false;

   /**
    * Picks the box on the root that the original path contains: the first scan path, else the
    * second, else the first again. E.g. with roots /storage/emulated/0 and /storage/sdcard1,
    * /storage/sdcard1/a.mp4 maps to /storage/sdcard1/.filesappBox.
    */
   private static String resolveBoxDir(BoxFile file) {
      String boxDir = ScanManager.scanPaths.get(0) + "/.filesappBox";
      if(ScanManager.scanPaths.size() > 1) {
         if(file.path.contains(ScanManager.scanPaths.get(0))) {
            boxDir = ScanManager.scanPaths.get(0) + "/.filesappBox";
         } else if(file.path.contains(ScanManager.scanPaths.get(1))) {
            boxDir = ScanManager.scanPaths.get(1) + "/.filesappBox";
         }
      }

      return boxDir;
   }

   public FileTransfer(Context context) {
      this.context = context;
   }

   public final void cancel() {
      this.cancelled = true;
   }

   /**
    * A folder row recreates the folder first so its children have somewhere to land, restores each
    * child row through this method, then drops its own row. mkdir makes only one level, so a
    * top-level folder's parent must already exist. Exceptions are swallowed, which leaves the rows
    * not yet processed in place.
    */
   public final void restoreItem(BoxFile file) {
      try {
         if(file != null) {
            if(file.type == 1) {
               (new File(file.path)).mkdir();
               ArrayList<BoxFile> list = new ArrayList<>();
               FilesAppDatabase.getInstance().loadBox(list, file.path);

               for(int i = 0; i < list.size(); ++i) {
                  BoxFile f = list.get(i);
                  this.restoreItem(f);
               }

               FilesAppDatabase.getInstance().deleteBoxItem(file.id);
            } else {
               String boxDir = resolveBoxDir(file);
               File src = new File(boxDir + "/" + file.name);
               File dst = new File(file.path);
               // Only a successful rename removes the row, so a failed move keeps the entry
               // restorable.
               if(src.renameTo(dst)) {
                  FilesAppDatabase.getInstance().deleteBoxItem(file.id);
                  this.progressListener.onBytesTransferred(dst.length());
               }
            }
         }
      } catch (Exception e) {
         ;
      }

   }

   public final void setProgressListener(ProgressListener listener) {
      this.progressListener = listener;
   }

   /**
    * Folder contents are hidden first, each with this folder as parentPath, so the folder is empty
    * when delete runs and its own row comes after its children's rows.
    */
   public final void hideFile(File file, String parentPath) {
      try {
         BoxFile entry = new BoxFile();
         String hiddenName = FileUtils.md5(file.getAbsolutePath());
         if(file.isDirectory()) {
            File[] children = file.listFiles();

            for(int i = children.length - 1; i >= 0; --i) {
               this.hideFile(children[i], file.getAbsolutePath());
            }

            entry.name = hiddenName;
            entry.path = file.getAbsolutePath();
            entry.parentPath = parentPath;
            entry.type = 1;
            FilesAppDatabase.getInstance().insertBoxItem(entry);
            FileUtils.removeFromCategories(file);
            file.delete();
         } else {
            String boxDir = ScanManager.scanPaths.get(0) + "/.filesappBox";
            if(ScanManager.scanPaths.size() > 1) {
               if(file.getAbsolutePath().contains(ScanManager.scanPaths.get(0))) {
                  boxDir = ScanManager.scanPaths.get(0) + "/.filesappBox";
               } else if(file.getAbsolutePath().contains(ScanManager.scanPaths.get(1))) {
                  boxDir = ScanManager.scanPaths.get(1) + "/.filesappBox";
               }
            }

            File hidden = new File(boxDir + "/" + hiddenName);
            // Nothing is recorded unless the rename into the box succeeds. The size is then read
            // from the moved copy.
            if(file.renameTo(hidden)) {
               entry.name = hiddenName;
               entry.path = file.getAbsolutePath();
               entry.parentPath = parentPath;
               entry.fileSize = hidden.length();
               entry.type = 0;
               // Value 2 sends this entry to restoreItem, a plain rename, when copyOut meets it as
               // a folder child.
               entry.encrypt = 2;
               if(FileTypes.isVideo(file.getName())) {
                  // The cached thumbnail for the original path is tried first; otherwise a frame
                  // is requested and cut to 160x160, and the full frame is recycled.
                  Bitmap thumb = FileUtils.loadCachedThumbnail(file.getAbsolutePath());
                  if(thumb == null) {
                     Bitmap frame = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
                     if(frame != null) {
                        thumb = ThumbnailUtils.extractThumbnail(frame, 160, 160);
                        frame.recycle();
                     }
                  }

                  entry.thumb = thumb;
               } else if(FileTypes.isApk(file.getName())) {
                  entry.thumb = FileUtils.drawableToBitmap(FileUtils.getApkIcon(this.context, file.getAbsolutePath()));
               }

               FilesAppDatabase.getInstance().insertBoxItem(entry);
               this.progressListener.onBytesTransferred(hidden.length());
               String[] selectionArgs;
               // Deletes the media-store row whose _data matches the original path, chosen by the
               // name's media type.
               if(FileTypes.isVideo(file.getName())) {
                  selectionArgs = new String[]{file.getAbsolutePath()};
                  this.context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data LIKE ?", selectionArgs);
               } else if(FileTypes.isImage(file.getName())) {
                  selectionArgs = new String[]{file.getAbsolutePath()};
                  this.context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data LIKE ?", selectionArgs);
               } else if(FileTypes.isAudio(file.getName())) {
                  selectionArgs = new String[]{file.getAbsolutePath()};
                  this.context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data LIKE ?", selectionArgs);
               }
            }
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * A folder recreates its tree and passes each child on by its encrypt value: 1 to this method,
    * 0 to restoreEncrypted, 2 to restoreItem. Other values are skipped.
    */
   public final void copyOut(BoxFile item) throws IOException {
      if(item != null) {
         if(item.type == 1) {
            (new File(item.path)).mkdirs();
            ArrayList<BoxFile> children = new ArrayList<BoxFile>();
            FilesAppDatabase.getInstance().loadBox(children, item.path);

            for(int i = 0; i < children.size(); ++i) {
               if(children.get(i).encrypt == 1) {
                  this.copyOut(children.get(i));
               } else if(children.get(i).encrypt == 0) {
                  this.restoreEncrypted(children.get(i));
               } else if(children.get(i).encrypt == 2) {
                  this.restoreItem(children.get(i));
               }
            }

            FilesAppDatabase.getInstance().deleteBoxItem(item.id);
         } else {
            String boxDir = resolveBoxDir(item);
            String hiddenPath = boxDir + "/" + item.name;
            // Falls back to ScanManager.hiddenBoxFolder when the box on the file's own root lacks
            // the entry.
            if(!(new File(hiddenPath)).exists()) {
               hiddenPath = ScanManager.hiddenBoxFolder + "/" + item.name;
            }

            String target = item.path;
            File parent = (new File(target)).getParentFile();
            if(!parent.exists()) {
               parent.mkdirs();
            }

            FileInputStream in = new FileInputStream(hiddenPath);
            DecryptingInputStream decryptIn = new DecryptingInputStream(in);
            FileOutputStream out = new FileOutputStream(target);
            byte[] data = new byte[1024];

            // The cancel flag is checked after every 1024-byte chunk, and each chunk is reported
            // as it is written. The streams are closed when a read or write fails too.
            try {
               for(int leng = decryptIn.read(data); leng != -1 && !this.cancelled; leng = decryptIn.read(data)) {
                  out.write(data, 0, leng);
                  this.progressListener.onBytesTransferred(leng);
               }
            } finally {
               in.close();
               decryptIn.close();
               out.close();
            }
            // A finished copy removes the box file and its row. A cancelled one deletes the
            // partial target and keeps both, so the entry can be copied out again.
            if(!this.cancelled) {
               (new File(hiddenPath)).delete();
               FilesAppDatabase.getInstance().deleteBoxItem(item.id);
            } else if((new File(target)).exists()) {
               (new File(target)).delete();
            }
         }
      }

   }

   /**
    * Folders recurse as in restoreItem, but here exceptions reach the caller instead of being
    * swallowed.
    */
   public final void restoreEncrypted(BoxFile file) throws IOException {
      if(file != null) {
         if(file.type == 1) {
            (new File(file.path)).mkdir();
            ArrayList<BoxFile> list = new ArrayList<>();
            FilesAppDatabase.getInstance().loadBox(list, file.path);

            for(int i = 0; i < list.size(); ++i) {
               BoxFile f = list.get(i);
               this.restoreEncrypted(f);
            }

            FilesAppDatabase.getInstance().deleteBoxItem(file.id);
         } else {
            String boxDir = resolveBoxDir(file);
            File plainFile = new File(boxDir + "/" + file.name);
            RandomAccessFile raf = new RandomAccessFile(plainFile, "rw");
            raf.seek(0L);
            File encryptedFile = new File(boxDir + "/" + file.name + "_e");
            RandomAccessFile encRaf = new RandomAccessFile(encryptedFile, "rw");
            // Reads the whole side file into one array, its length cast to int, and writes it over
            // the start of the box file; later bytes stay. E.g. a 4096-byte side file changes only
            // the first 4096 bytes.
            byte[] encData = new byte[(int)encRaf.length()];
            encRaf.readFully(encData);
            raf.write(encData);
            encRaf.close();
            raf.close();
            File dst = new File(file.path);
            // As in restoreItem, the side file and the row go only once the file is back.
            if(plainFile.renameTo(dst)) {
               encryptedFile.delete();
               FilesAppDatabase.getInstance().deleteBoxItem(file.id);
               this.progressListener.onBytesTransferred(dst.length());
            }
         }
      }

   }
}

/*
 * Decodes thumbnails for the image viewer away from the UI thread and posts each result to
 * activity.handler as message 0 carrying the ListItem. Requests come from the end of
 * activity.pendingPages, and only the current page and its two neighbours are loaded. The image is
 * read by its sourceType: a local file, a safe-box file decrypted into a temporary copy, an SMB
 * share, or a cached copy named after the MD5 of its path.
 */
package com.telletor.filemaster;

import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.MalformedURLException;

import com.telletor.common.DecryptingInputStream;
import com.telletor.common.FileItem;
import com.telletor.common.FileUtils;
import com.telletor.common.ListItem;
import com.telletor.common.ScanManager;

import jcifs.smb.SmbFile;

/**
 * Background loop that takes queued list items and loads their thumbnails. It ends once
 * activity.loadingThumbnails is false, and while the queue is empty it polls every 500 ms.
 */
final class ThumbnailLoader extends Thread
{
    final ImageViewActivity activity;

    ThumbnailLoader(ImageViewActivity imagevieweractivity)
    {
        super();
        activity = imagevieweractivity;
    }

    public final void run()
    {
        do
        {
            // The flag is checked once per pass, so a stop can wait out a sleep of up to 500 ms.
            if(!activity.loadingThumbnails)
                break;
            if(activity.pendingPages.isEmpty())
            {
                try
                {
                    // An interrupt is only logged and the loop goes on, so the loop stops only
                    // through the flag.
                    sleep(500L);
                }
                catch(InterruptedException interruptedexception)
                {
                    interruptedexception.printStackTrace();
                }
            } else
            {
                // The last queued request is taken first, so the page asked for most recently is
                // served before older ones.
                ListItem listitem = (ListItem)activity.pendingPages.lastElement();
                activity.pendingPages.remove(listitem);
                // only load the current image and its direct neighbours (a request left from before
                // a delete may point past the end of the shorter list)
                if(listitem.selectedIndex > activity.position + 1 || listitem.selectedIndex < activity.position - 1 || listitem.selectedIndex >= activity.fileList.size())
                    continue;
                // selectedIndex passed the bounds check above, so this get stays inside the list.
                FileItem fileitem = (FileItem)activity.fileList.get(listitem.selectedIndex);
                // sourceType 0 decodes the local file at path directly, sized for
                // ScanManager.screenWidth.
                if(fileitem.sourceType == 0)
                {
                    java.io.File imageFile = new File(fileitem.path);
                    listitem.thumbnail = FileUtils.loadThumbnail(imageFile, ScanManager.screenWidth);
                } else
                if(fileitem.sourceType == 2)
                {
                    // By default the box directory sits under the first scan path.
                    String boxDir = (new StringBuilder()).append(ScanManager.scanPaths.get(0)).append("/.filesappBox").toString();
                    // With two or more scan paths, the box directory follows whichever of the
                    // first two paths the file's path contains, testing the first one first. If
                    // neither matches, the default stays.
                    if(ScanManager.scanPaths.size() > 1)
                    {
                        if(fileitem.path.contains(ScanManager.scanPaths.get(0)))
                            boxDir = (new StringBuilder()).append(ScanManager.scanPaths.get(0)).append("/.filesappBox").toString();
                        else
                        if(fileitem.path.contains(ScanManager.scanPaths.get(1)))
                            boxDir = (new StringBuilder()).append(ScanManager.scanPaths.get(1)).append("/.filesappBox").toString();
                    }
                    // The decrypted copy is written to .temp_ inside that box directory under the
                    // item's own name.
                    String tempPath = (new StringBuilder()).append(boxDir).append("/.temp_/").append(fileitem.name).toString();
                    try
                    {
                        // decode the safe box file into a temporary copy first
                        FileInputStream fileinputstream = new FileInputStream(fileitem.path);
                        DecryptingInputStream decryptinginputstream = new DecryptingInputStream(fileinputstream);
                        FileOutputStream fileoutputstream = new FileOutputStream(tempPath);
                        // Copied in 1 KB chunks until read returns -1.
                        byte buffer[] = new byte[1024];
                        int read = decryptinginputstream.read(buffer);
                        while(read != -1) 
                        {
                            fileoutputstream.write(buffer, 0, read);
                            read = decryptinginputstream.read(buffer);
                        }
                        fileinputstream.close();
                        decryptinginputstream.close();
                        fileoutputstream.close();
                        listitem.thumbnail = FileUtils.loadThumbnail(new File(tempPath), ScanManager.screenWidth);
                        // the plain copy is only for the thumbnail: it must not stay on shared
                        // storage
                        (new File(tempPath)).delete();
                    }
                    catch(Exception exception)
                    {
                        // Any failure in the decrypt, copy or load is only logged, and this branch
                        // assigns no thumbnail.
                        exception.printStackTrace();
                    }
                } else
                if(fileitem.sourceType == 1)
                {
                    try
                    {
                        // sourceType 1 paths are SMB URLs for jcifs. A malformed URL is logged and
                        // no thumbnail is loaded.
                        SmbFile smbfile = new SmbFile(fileitem.path);
                        listitem.thumbnail = FileUtils.loadSmbThumbnail(smbfile, ScanManager.screenWidth);
                    }
                    catch(MalformedURLException malformedurlexception)
                    {
                        malformedurlexception.printStackTrace();
                    }
                } else
                {
                    // Any other sourceType loads a cached file in ScanManager.tempFolder named by
                    // the MD5 of path plus _normal.
                    String cachePath = (new StringBuilder()).append(ScanManager.tempFolder).append("/").append(FileUtils.md5(fileitem.path)).append("_normal").toString();
                    listitem.thumbnail = FileUtils.loadThumbnail(new File(cachePath), ScanManager.screenWidth);
                }
                // Only a non-null thumbnail is posted. Failed loads send nothing, and the request
                // is not requeued.
                if(listitem.thumbnail != null)
                {
                    Message message = new Message();
                    message.what = 0;
                    message.obj = listitem;
                    // The message is handled on the thread that owns the activity's Handler, so
                    // view updates leave this worker.
                    activity.handler.sendMessage(message);
                }
            }
        } while(true);
    }
}

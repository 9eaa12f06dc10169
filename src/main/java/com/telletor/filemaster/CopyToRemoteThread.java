/*
 * Uploads one queued local file into the current SMB directory. It uses the same chunked loop,
 * progress messages and cancel flag as the remote-to-remote copy, then advances the shared paste
 * queue.
 */
package com.telletor.filemaster;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;

import com.telletor.common.FileItem;
import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

final class CopyToRemoteThread extends Thread
{

    final SmbFileFragment fragment;
    private final FileItem item;

    CopyToRemoteThread (SmbFileFragment smbfilefragment, FileItem fileitem)
    {
        super();
        fragment = smbfilefragment;
        item = fileitem;
    }

    @Override
    public final void run()
    {
        try
        {
            File file = new File(item.path);
            // The target URL is currentDir's string plus the item's name.
            SmbFile smbfile = new SmbFile((new StringBuilder(String.valueOf(fragment.currentDir.toString()))).append(item.name).toString());
            if (!smbfile.exists())
            {
                smbfile.createNewFile();
            }
            BufferedInputStream bufferedinputstream = new BufferedInputStream(new FileInputStream(file));
            BufferedOutputStream bufferedoutputstream = new BufferedOutputStream(new SmbFileOutputStream(smbfile));
            byte buffer[] = new byte[1024];
            // Each 1 KB chunk adds to doneCount and posts message 4; clearing transferring stops
            // the loop after the current chunk.
            for (int read = bufferedinputstream.read(buffer); read != -1 && fragment.transferring; read = bufferedinputstream.read(buffer))
            {
                bufferedoutputstream.write(buffer, 0, read);
                fragment.doneCount = read + fragment.doneCount;
                fragment.smbHandler.sendEmptyMessage(4);
            }

            bufferedinputstream.close();
            bufferedoutputstream.close();
            // A cancelled upload drops the whole queue and closes the progress dialog via message
            // 15, skipping the delete below.
            if (!fragment.transferring)
            {
                ScanManager.pasteItems.clear();
                fragment.smbHandler.sendEmptyMessage(15);
                return;
            }
            if (ScanManager.pasteItems.size() > 0)
            {
                ScanManager.pasteItems.remove(0);
            }
            // For a move, the local source is deleted only after a completed upload and after the
            // item has left the queue.
            if (item.extraCount == 1)
            {
                FileUtils.deleteFile(fragment.getActivity(), file);
            }
            if (ScanManager.pasteItems.size() == 0)
            {
                fragment.smbHandler.sendEmptyMessage(7);
                return;
            }
            SmbFileFragment.pasteNext(fragment);
            return;
        }
        catch (Exception exception)
        {
            // Any failure posts message 8, the paste-failed dialog.
            fragment.smbHandler.sendEmptyMessage(8);
        }
    }
}

/*
 * Copies one queued paste item from an SMB location into the current SMB directory. It then either
 * hands the next queued item to pasteNext or reports the outcome to the fragment handler. The
 * shared ScanManager.pasteItems queue holds the item in progress at its head, and
 * fragment.transferring is the cancel flag checked during the copy.
 */
package com.telletor.filemaster;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;

import com.telletor.common.FileItem;
import com.telletor.common.ScanManager;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;

final class CopyFromRemoteThread extends Thread
{

    final SmbFileFragment fragment;
    private final FileItem item;

    CopyFromRemoteThread (SmbFileFragment smbfilefragment, FileItem fileitem)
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
            // The target is the current directory's URL string with the item name appended, so the
            // copy keeps its name.
            String s = (new StringBuilder(String.valueOf(fragment.currentDir.toString()))).append(item.name).toString();
            SmbFile smbfile = new SmbFile(item.path);
            SmbFile smbfile1 = new SmbFile(s);
            // Nothing to copy when source and target are the same file
            if (!s.equals(item.path))
            {
                if (!smbfile1.exists())
                    smbfile1.createNewFile();
                BufferedInputStream bufferedinputstream = new BufferedInputStream(new SmbFileInputStream(smbfile));
                BufferedOutputStream bufferedoutputstream = new BufferedOutputStream(new SmbFileOutputStream(smbfile1));
                byte buffer[] = new byte[1024];
                // Copies 1 KB at a time; each chunk adds to doneCount and posts message 4 so the
                // progress bar updates. Clearing transferring ends the loop after the current
                // chunk.
                for(int read = bufferedinputstream.read(buffer); read != -1 && fragment.transferring; read = bufferedinputstream.read(buffer))
                {
                    bufferedoutputstream.write(buffer, 0, read);
                    fragment.doneCount = read + fragment.doneCount;
                    fragment.smbHandler.sendEmptyMessage(4);
                }

                bufferedinputstream.close();
                bufferedoutputstream.close();
                // A move deletes its source only if transferring is still set, so a cancelled move
                // keeps the original.
                if(item.extraCount == 1 && fragment.transferring)
                    smbfile.delete();
            }
            // On cancel the whole queue is dropped, and message 15 closes the progress dialog.
            if(!fragment.transferring)
            {
                ScanManager.pasteItems.clear();
                fragment.exitSelectMode();
                fragment.smbHandler.sendEmptyMessage(15);
                return;
            }
            // The finished item is removed from the head. An empty queue then means message 7
            // reports success; otherwise the next item starts.
            if(ScanManager.pasteItems.size() > 0)
                ScanManager.pasteItems.remove(0);
            if(ScanManager.pasteItems.size() == 0)
            {
                fragment.smbHandler.sendEmptyMessage(7);
                return;
            }
            SmbFileFragment.pasteNext(fragment);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            // Any failure posts message 8, which shows the paste-failed dialog.
            fragment.smbHandler.sendEmptyMessage(8);
        }
    }
}

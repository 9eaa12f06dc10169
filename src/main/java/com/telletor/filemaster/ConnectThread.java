/*
 * Opens the root of an SMB host on a background thread, first with no credentials and then as
 * GUEST. On success it counts a visit event, pushes the host root onto dirStack, makes it
 * currentDir and loads its listing on this same thread. If both attempts fail, it posts message 16
 * with the fallback file, which FragmentHandler turns into the login dialog.
 */
package com.telletor.filemaster;

import android.os.Message;

import com.umeng.analytics.MobclickAgent;

import jcifs.smb.SmbFile;

final class ConnectThread extends Thread
{

    final SmbFileFragment fragment;
    private final String hostName;
    private final SmbFile fallbackFile;

    ConnectThread (SmbFileFragment smbfilefragment, String host, SmbFile fallback)
    {
        super();
        fragment = smbfilefragment;
        hostName = host;
        fallbackFile = fallback;
    }

    @Override
    public final void run()
    {
    	SmbFile smbfile;
        try
        {
            // The trailing slash makes the URL name the host root as a directory, as jcifs expects
            // for directories.
            smbfile = new SmbFile((new StringBuilder("smb://")).append(hostName).append("/").toString());
            smbfile.connect();
            MobclickAgent.onEvent(fragment.getActivity(), "SMB_VISIT_COUNT");
            fragment.dirStack.add(smbfile);
            fragment.currentDir = smbfile;
            fragment.loadFiles();
            return;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        // Retry with the guest account before asking for credentials
        try
        {
            smbfile = new SmbFile((new StringBuilder("smb://GUEST:GUEST@")).append(hostName).append("/").toString());
            smbfile.connect();
            MobclickAgent.onEvent(fragment.getActivity(), "SMB_VISIT_COUNT");
            fragment.dirStack.add(smbfile);
            fragment.currentDir = smbfile;
            fragment.loadFiles();
            return;
        }
        catch (Exception exception1)
        {
            // Only reached when both attempts threw; the fallback file travels in obj to the login
            // dialog.
            Message message = new Message();
            message.what = 16;
            message.obj = fallbackFile;
            fragment.smbHandler.sendMessage(message);
        }
        
    }
}

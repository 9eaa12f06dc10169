package com.telletor.filemaster;

import jcifs.smb.SmbFile;

/**
 * Calls downloadFile for the chosen file off the UI thread.
 */
final class OpenFileThread extends Thread
{

    final SmbFileFragment fragment;
    private final SmbFile file;

    OpenFileThread (SmbFileFragment smbfilefragment, SmbFile smbfile)
    {
        super();
        fragment = smbfilefragment;
        file = smbfile;
    }

    @Override
    public final void run()
    {
        SmbFileFragment.downloadFile (fragment, file);
    }
}

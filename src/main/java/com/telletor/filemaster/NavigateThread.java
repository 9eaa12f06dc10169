package com.telletor.filemaster;

import jcifs.smb.SmbFile;

/**
 * Calls authIfNot3 for the chosen file off the UI thread.
 */
final class NavigateThread extends Thread
{

    final SmbFileFragment fragment;
    private final SmbFile file;

    NavigateThread (SmbFileFragment smbfilefragment, SmbFile smbfile)
    {
        super();
        fragment = smbfilefragment;
        file = smbfile;
    }

    @Override
    public final void run()
    {
        fragment.authIfNot3 (file);
    }
}

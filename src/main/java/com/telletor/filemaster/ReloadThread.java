package com.telletor.filemaster;

/**
 * Runs loadFiles on a background thread.
 */
final class ReloadThread extends Thread
{

    final SmbFileFragment fragment;

    ReloadThread (SmbFileFragment smbfilefragment)
    {
        super();
        fragment = smbfilefragment;
    }

    @Override
    public final void run()
    {
        fragment.loadFiles();
    }
}

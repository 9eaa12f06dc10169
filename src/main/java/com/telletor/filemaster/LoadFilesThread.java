/*
 * Runs fragment.loadFiles on a new thread so that listing a directory does not block the caller.
 */
package com.telletor.filemaster;

final class LoadFilesThread extends Thread
{

    final SmbFileFragment fragment;

    LoadFilesThread (SmbFileFragment smbfilefragment)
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

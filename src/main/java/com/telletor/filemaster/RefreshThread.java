package com.telletor.filemaster;

/**
 * Reloads the current directory off the UI thread after a paste has finished.
 */
final class RefreshThread extends Thread
{

    final FragmentHandler handler;

    RefreshThread (FragmentHandler fragmenthandler)
    {
        super();
        handler = fragmenthandler;
    }

    @Override
    public final void run()
    {
        handler.fragment.loadFiles();
    }
}

/*
 * Background thread that logs in to a host share with a user and password pair, so the network
 * call stays off the UI thread.
 */
package com.telletor.filemaster;

final class AuthThread extends Thread
{

    final SmbFileFragment fragment;
    private final String credentials[];
    private final String hostName;
    private final String sharePath;

    AuthThread (SmbFileFragment smbfilefragment, String userAndPass[], String host, String share)
    {
        super();
        fragment = smbfilefragment;
        credentials = userAndPass;
        hostName = host;
        sharePath = share;
    }

    @Override
    public final void run()
    {
        // Index 0 is the user name and index 1 the password; an array shorter than two throws
        // here.
        SmbFileFragment.loginHost (fragment, credentials[0], credentials[1], hostName, sharePath);
    }
}

package com.telletor.filemaster;

/**
 * Calls login off the UI thread; credentials must hold at least a user name and a password at
 * indices 0 and 1.
 */
final class AuthThread extends Thread
{

    final SmbFileFragment fragment;
    private final String credentials[];
    private final String hostName;
    private final String sharePath;

    AuthThread (SmbFileFragment smbfilefragment, String as[], String s, String s1)
    {
        super();
        fragment = smbfilefragment;
        credentials = as;
        hostName = s;
        sharePath = s1;
    }

    @Override
    public final void run()
    {
        SmbFileFragment.loginHost (fragment, credentials[0], credentials[1], hostName, sharePath);
    }
}

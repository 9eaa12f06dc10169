/*
 * Reads the user name and password typed into the login fields at the moment it runs. It then
 * calls loginHost for the stored host and share on this background thread.
 */
package com.telletor.filemaster;

import android.widget.EditText;

final class LoginInputThread extends Thread
{

    final LoginDialogListener listener;
    private final EditText userInput;
    private final EditText passwordInput;
    private final String hostName;
    private final String sharePath;

    LoginInputThread (LoginDialogListener logindialoglistener, EditText edittext, EditText edittext1, String s, String s1)
    {
        super();
        listener = logindialoglistener;
        userInput = edittext;
        passwordInput = edittext1;
        hostName = s;
        sharePath = s1;
    }

    @Override
    public final void run()
    {
        // Empty fields give empty strings, which are passed to loginHost as they are.
        String userName = userInput.getEditableText().toString();
        String password = passwordInput.getEditableText().toString();
        SmbFileFragment.loginHost (listener.fragment, userName, password, hostName, sharePath);
    }
}

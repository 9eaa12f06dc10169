/*
 * On the login dialog's confirm button, shows the loading dialog and starts LoginInputThread with
 * the two input fields and the target host and share. The login then runs away from the UI thread,
 * and the field values are read by that thread, not here.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;
import android.widget.EditText;

final class LoginDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final SmbFileFragment fragment;
    private final EditText userInput;
    private final EditText passwordInput;
    private final String hostName;
    private final String sharePath;

    LoginDialogListener (SmbFileFragment smbfilefragment, EditText edittext, EditText edittext1, String s, String s1)
    {
        super();
        fragment = smbfilefragment;
        userInput = edittext;
        passwordInput = edittext1;
        hostName = s;
        sharePath = s1;
    }

    @Override
    public final void onClick (DialogInterface dialoginterface, int i)
    {
        fragment.showLoadingDialog();
        (new LoginInputThread(this, userInput, passwordInput, hostName, sharePath)).start();
    }
}

/*
 * Confirm button of the local-name dialog. A non-empty entry becomes ScanManager.localName,
 * appears in the fragment's pathText and is saved under KEY_LOCALNAME in the app's default
 * preferences.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.telletor.common.ScanManager;

final class LocalNameConfirmListener
    implements android.content.DialogInterface.OnClickListener
{
    final LeftMenuFragment fragment;
    private final EditText nameInput;

    LocalNameConfirmListener(LeftMenuFragment leftmenufragment, EditText edittext)
    {
        fragment = leftmenufragment;
        nameInput = edittext;
    }

    public final void onClick(DialogInterface dialoginterface, int which)
    {
        // Empty input leaves the old name in place. The text is not trimmed, so spaces alone count
        // as a name.
        if(nameInput.getText().toString().length() > 0)
        {
            ScanManager.localName = nameInput.getText().toString();
            fragment.pathText.setText(ScanManager.localName);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity().getApplicationContext()).edit();
            editor.putString("KEY_LOCALNAME", ScanManager.localName);
            // commit writes synchronously, so the name is stored before the dialog closes.
            editor.commit();
        }
    }
}

/*
 * Click handler for the left-menu help popup. It records in private preferences that the help was
 * seen, with version 201, then closes the popup.
 */
package com.telletor.filemaster;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

final class LeftMenuHelpListener
    implements android.view.View.OnClickListener
{
    final LeftMenuFragment fragment;

    LeftMenuHelpListener(LeftMenuFragment leftmenufragment)
    {
        fragment = leftmenufragment;
    }

    public final void onClick(View view)
    {
        // Without a popup nothing is saved.
        if(fragment.helpPopup != null)
        {
            SharedPreferences.Editor editor = fragment.getActivity().getSharedPreferences("LEFTMENU_HELP", Context.MODE_PRIVATE).edit();
            editor.putBoolean("LEFTMENU_HELP", true);
            editor.putInt("VERSION", 201);
            // commit writes synchronously, so the flag is stored before the popup goes away.
            editor.commit();
            fragment.helpPopup.dismiss();
        }
    }
}

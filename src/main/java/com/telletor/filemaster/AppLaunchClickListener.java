/*
 * Dialog button handler that opens an app by package name. It asks the activity's package manager
 * for that package's launch intent and starts it from the fragment, or hands the package name to
 * the fragment's openAppMarket when no intent is returned.
 */
package com.telletor.filemaster;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.telletor.common.AppInfo;

final class AppLaunchClickListener implements DialogInterface.OnClickListener {

    final AppFragment fragment;
    private final AppInfo item;

    AppLaunchClickListener(AppFragment fragment, AppInfo appInfo) {
        this.fragment = fragment;
        item = appInfo;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PackageManager pm = fragment.getActivity().getPackageManager();
        Intent viewIntent = pm.getLaunchIntentForPackage(item.packageName);
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, so both of those cases take the market branch.
        if (viewIntent != null) {
            fragment.startActivity(viewIntent);
        } else {
            fragment.openAppMarket(item.packageName);
        }
    }
}

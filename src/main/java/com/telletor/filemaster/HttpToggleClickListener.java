/*
 * Click handler that toggles HTTP file sharing. It flips the fragment's connected flag and updates
 * its views. When switching on, it opens Wi-Fi settings if no local IP address is found; otherwise
 * it marks the network ready, starts wifiShare discovery and the file-share server, and fetches
 * the IP. Switching off shuts the server down. The resulting state is then saved to the HTTPSERVER
 * preferences.
 */
package com.telletor.filemaster;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;

import com.telletor.common.NetworkUtils;
import com.telletor.common.ScanManager;
import com.telletor.server.FileShareServer;

final class HttpToggleClickListener implements View.OnClickListener {

    final HttpTransferFragment fragment;

    HttpToggleClickListener(HttpTransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.connected = !fragment.connected;
        fragment.updateViews(fragment.connected);
        if (fragment.connected) {
            String ipAddress = NetworkUtils.getLocalIpAddress();
            // With an empty address the server is not started, yet connected stays true and is
            // saved as on below.
            if (ipAddress.length() == 0) {
                ScanManager.networkReady = false;
                fragment.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            } else {
                ScanManager.networkReady = true;
                // wifiShare is cleared before the server starts, so entries from an earlier
                // session do not carry over.
                ScanManager.wifiShare.startDiscovery();
                FileShareServer.start();
                fragment.fetchIpAddress();
            }
        } else {
            FileShareServer.shutdown();
        }

        SharedPreferences.Editor editor = fragment.getActivity()
                .getSharedPreferences("HTTPSERVER", Context.MODE_PRIVATE)
                .edit();
        // The state is stored as 1201 for on and 1202 for off rather than as a boolean, so readers
        // of this key must compare against these numbers. commit writes synchronously.
        editor.putInt("HTTPSERVER", fragment.connected ? 1201 : 1202);
        editor.commit();
    }

}

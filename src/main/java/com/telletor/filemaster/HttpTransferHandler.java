/*
 * Handler that updates the HTTP transfer fragment's text views from messages, on the thread whose
 * looper it was created with. Message 0 shows the info text and the server URL, message 1 shows
 * the loading text, and any other code changes nothing.
 */
package com.telletor.filemaster;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.telletor.iFileApp.R;

final class HttpTransferHandler extends Handler {

    final HttpTransferFragment fragment;

    HttpTransferHandler(HttpTransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                fragment.unconnectedText.setVisibility(View.INVISIBLE);
                fragment.ipText.setVisibility(View.VISIBLE);
                fragment.infoText.setVisibility(View.VISIBLE);
                fragment.infoText.setText(fragment.getString(R.string.wifi_info));
                fragment.ipText.setText("http://" + fragment.ipAddress + ":5555");
                break;
            case 1:
                fragment.unconnectedText.setVisibility(View.INVISIBLE);
                fragment.infoText.setVisibility(View.VISIBLE);
                fragment.infoText.setText(fragment.getString(R.string.ip_loading));
                break;
        }
    }
}

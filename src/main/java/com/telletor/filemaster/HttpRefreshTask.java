/*
 * Timer task: each run asks the HTTP transfer fragment to fetch its IP address again, on the
 * Timer's own thread rather than the UI thread.
 */
package com.telletor.filemaster;

import java.util.TimerTask;

final class HttpRefreshTask extends TimerTask {

    final HttpTransferFragment fragment;

    HttpRefreshTask(HttpTransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.fetchIpAddress();
    }

}

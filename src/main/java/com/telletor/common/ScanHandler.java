/*
 * Passes each posted message code to every listener registered on the manager, in registration
 * order, on the handler's thread.
 */
package com.telletor.common;

import android.os.Handler;
import android.os.Message;

final class ScanHandler extends Handler {
    final ScanManager owner;

    ScanHandler(ScanManager owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        for (int i = 0; i < owner.listeners.size(); i++)
            ((ScanListener) owner.listeners.get(i)).onMessage(message.what);

    }
}

package com.telletor.safebox;

import android.os.Handler;
import android.os.Message;

import com.telletor.common.ListItem;

/**
 * Runs on the main thread for the image viewer: message 0 applies a loaded bitmap to its page, and
 * message 1 starts image loading once the copy thread is done.
 */
final class SafeBoxImageViewHandler extends Handler {

    final SafeBoxImageViewActivity activity;

    SafeBoxImageViewHandler(SafeBoxImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 0:
                ListItem item = (ListItem) message.obj;
                // The window is checked again because the user may have paged away while the
                // bitmap loaded.
                if (item.selectedIndex <= activity.currentIndex + 1 && item.selectedIndex >= activity.currentIndex - 1) {
                    item.entry.setBitmap(item.thumbnail);
                }
                break;
            case 1:
                // Message 1 comes from SafeBoxImageCopyThread, so the load thread only starts
                // after the restore pass.
                activity.prepareImages();
                new SafeBoxImageLoadThread(activity).start();
                break;
        }
    }
}

/*
 * Handler that receives loaded images for pager pages. For message 0 it sets the item's thumbnail
 * on that item's page view, but only when the page index is within one of the current position.
 */
package com.telletor.filemaster;

import android.os.Handler;
import android.os.Message;

import com.telletor.common.ListItem;

final class ImageViewHandler extends Handler {

    final ImageViewActivity activity;

    ImageViewHandler(ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0: {
                ListItem item = (ListItem) msg.obj;
                // Example: at position 5, results for pages 4, 5 and 6 are applied and a result
                // for page 8 is dropped.
                if (item.selectedIndex <= activity.position + 1 && item.selectedIndex >= activity.position - 1) {
                    item.entry.setBitmap(item.thumbnail);
                }
                break;
            }
        }
    }
}

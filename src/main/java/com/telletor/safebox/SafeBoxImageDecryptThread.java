/*
 * Walks activity.photos and calls SafeBoxImageViewActivity.relockBoxFile for each photo whose
 * encrypt value is 0. Any exception is logged and ends the whole pass.
 */
package com.telletor.safebox;

import com.telletor.common.BoxFile;

final class SafeBoxImageDecryptThread extends Thread {

    final SafeBoxImageViewActivity activity;

    SafeBoxImageDecryptThread(SafeBoxImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            for (int i = 0; i < activity.photos.size(); i++) {
                BoxFile bf = activity.photos.get(i);
                if (bf.encrypt == 0) {
                    SafeBoxImageViewActivity.relockBoxFile(bf);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

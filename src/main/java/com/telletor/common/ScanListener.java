/*
 * Receives scan-finished codes: 1 images, 2 audio, 3 video, 4 files.
 */
package com.telletor.common;

public interface ScanListener {
    void onMessage(int message);
}

/*
 * Lets a transfer report its start, its progress as a fraction plus a byte count, and its end with
 * a message.
 */
package com.telletor.common;

public interface TransferCallback {
   void onStart();

   void onFinished(String message);

   void onProgress(float progress, long bytes);
}

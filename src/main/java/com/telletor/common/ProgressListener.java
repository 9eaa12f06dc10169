/*
 * Receives byte counts as data moves: one call per 1024-byte chunk when copying, one per whole
 * file when renaming.
 */
package com.telletor.common;

public interface ProgressListener {
   void onBytesTransferred(long bytes);
}

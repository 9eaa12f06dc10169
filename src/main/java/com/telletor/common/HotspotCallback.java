/*
 * Reports whether a hotspot start ends with a local IP address (onStarted) or gives up (onFailed).
 */
package com.telletor.common;

public interface HotspotCallback {
   void onStarted();

   void onFailed();
}

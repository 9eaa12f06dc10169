/*
 * Polls once a second, up to 15 times, for a local IP address after a hotspot start. The first
 * address found marks the network ready, restarts wifiShare discovery and calls onStarted. If no
 * address appears, it calls onFailed.
 */
package com.telletor.common;

final class HotspotWaiter extends Thread {
   private final HotspotCallback callback;

   HotspotWaiter(HotspotCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void run() {
      int i;

      for(i = 0; i < 15; ++i) {
         try {
            Thread.sleep(1000L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         String ip = NetworkUtils.getLocalIpAddress();
         if(ip.length() > 0) {
            ScanManager.hotspotStarted = true;
            ScanManager.networkReady = true;
            ScanManager.wifiShare.stop();
            ScanManager.wifiShare.startDiscovery();
            this.callback.onStarted();
            break;
         }
      }

      // A break leaves i below 15, so this runs only when all 15 polls found no address.
      if(i >= 15) {
         ScanManager.networkReady = false;
         this.callback.onFailed();
      }

   }
}

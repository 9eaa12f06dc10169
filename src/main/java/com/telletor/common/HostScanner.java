/*
 * Finds hosts on the local subnet that answer on an SMB port. scanSubnet clears the shared
 * addressByHost map and starts 51 ScanThreads, which fill it with host-name-to-IP entries in the
 * background. findHostByAddress reads the map back by IP.
 */
package com.telletor.common;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class HostScanner {
   String localIp = null;
   public static ConcurrentHashMap addressByHost = new ConcurrentHashMap();

   public HostScanner() {
      this.localIp = NetworkUtils.getLocalIpAddress();
   }

   public final void scanSubnet() {
      int lastDot = this.localIp.lastIndexOf('.');
      String subnet = this.localIp.substring(0, lastDot + 1);
      // Cleared at once, so a lookup during a scan sees only the hosts found so far.
      addressByHost.clear();

      // Thread i covers last octets i*5 to i*5+4, so the 51 threads together cover 0 to 254. The
      // method returns before they finish.
      for(int i = 0; i < 51; ++i) {
         ScanThread thread = new ScanThread(this, subnet, i * 5);
         thread.start();
      }

   }

   /**
    * A linear search that returns the first name whose IP equals address, or null if none is
    * recorded yet.
    */
   public static String findHostByAddress(String address) {
      String host = null;
      Iterator it = addressByHost.keySet().iterator();

      while(it.hasNext()) {
         String key = (String)it.next();
         if(address.equals(addressByHost.get(key))) {
            host = key;
            break;
         }
      }

      return host;
   }
}

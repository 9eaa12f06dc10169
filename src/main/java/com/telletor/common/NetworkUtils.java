/*
 * Wi-Fi and hotspot helpers built on ScanManager.wifiManager and shared ScanManager flags.
 * getLocalIpAddress serves as the readiness test: a non-empty result means a usable network.
 * startHotspot reports at once when an address already exists. Otherwise, below API 26, it turns
 * Wi-Fi off, asks for the access point by reflection and leaves HotspotWaiter to report the
 * outcome. The access-point configuration and state are also read by reflection, falling back to
 * null or a default when the call fails.
 */
package com.telletor.common;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public final class NetworkUtils {
   /**
    * After the reflective call, HotspotWaiter always delivers onStarted or onFailed later,
    * whatever the call returned.
    */
   public static boolean startHotspot(String ssid, String password, HotspotCallback callback) {
      WifiManager wm = ScanManager.wifiManager;
      boolean result = true;
      String localIp = getLocalIpAddress();
      if(localIp.length() > 0) {
         // Discovery restarts only when ready first becomes true, so repeated calls with a live
         // address don't restart it.
         if(!ScanManager.networkReady) {
            ScanManager.networkReady = true;
            ScanManager.wifiShare.stop();
            ScanManager.wifiShare.startDiscovery();
         }

         callback.onStarted();
      } else {
         // From API 26 on an app cannot start a hotspot (setWifiApEnabled is refused), so the
         // failure path is taken at once, before Wi-Fi is switched off.
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            callback.onFailed();
            return false;
         }

         result = false;

         try {
            wm.setWifiEnabled(false);
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = ssid;
            config.status = 2;
            config.allowedAuthAlgorithms.set(0);
            // A non-empty password becomes the pre-shared key with its cipher, key-management and
            // protocol bits. An empty one sets an empty quoted WEP key and key-management bit 0
            // instead.
            if(password.length() > 0) {
               config.preSharedKey = password;
               config.allowedGroupCiphers.set(2);
               config.allowedGroupCiphers.set(3);
               config.allowedPairwiseCiphers.set(1);
               config.allowedPairwiseCiphers.set(2);
               config.allowedKeyManagement.set(1);
               config.allowedProtocols.set(0);
               config.allowedProtocols.set(1);
            } else {
               config.wepKeys[0] = "\"\"";
               config.hiddenSSID = false;
               config.allowedKeyManagement.set(0);
               config.allowedGroupCiphers.set(2);
               config.allowedGroupCiphers.set(3);
               config.allowedGroupCiphers.set(0);
               config.allowedGroupCiphers.set(1);
               config.allowedPairwiseCiphers.set(1);
               config.allowedPairwiseCiphers.set(2);
               config.allowedProtocols.set(0);
               config.allowedProtocols.set(1);
               config.allowedAuthAlgorithms.set(0);
               config.allowedKeyManagement.set(0);
               config.priority = 2;
            }

            Method method = wm.getClass().getMethod("setWifiApEnabled", new Class[]{WifiConfiguration.class, Boolean.TYPE});
            // Any failure in this block, including a device without the method, goes to onFailed
            // with no waiter started and no SSID stored.
            result = (Boolean)method.invoke(wm, new Object[]{config, true});
         } catch (Exception e) {
            callback.onFailed();
            return false;
         }

         HotspotWaiter waiter = new HotspotWaiter(callback);
         waiter.start();
         ScanManager.hotspotSsid = ssid;
      }

      return result;
   }

   /**
    * Stores the connected network's SSID in wifiSsid. When that is null or empty, the access-point
    * configuration's SSID goes to hotspotSsid instead. Null connection info leaves both unchanged.
    */
   public static void refreshHotspotSsid() {
      WifiInfo wi = ScanManager.wifiManager.getConnectionInfo();
      if(wi != null) {
         ScanManager.wifiSsid = wi.getSSID();
         if(ScanManager.wifiSsid == null || ScanManager.wifiSsid.length() == 0) {
            WifiConfiguration config = getHotspotConfig();
            if(config != null) {
               ScanManager.hotspotSsid = config.SSID;
            }
         }
      }

   }

   public static WifiConfiguration getHotspotConfig() {
      WifiManager wm = ScanManager.wifiManager;

      try {
         Method method = wm.getClass().getMethod("getWifiApConfiguration", new Class[0]);
         return (WifiConfiguration)method.invoke(wm, new Object[0]);
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Returns "" when no address is found or any step throws.
    */
   public static String getLocalIpAddress() {
      String localAddr = "";
      try {
         WifiManager wm = ScanManager.wifiManager;
         if(wm.isWifiEnabled()) {
            int ipAddress = wm.getConnectionInfo().getIpAddress();
            if(ipAddress != 0) {
               localAddr = (ipAddress & 255) + "." + (ipAddress >> 8 & 255) + "."
                     + (ipAddress >> 16 & 255) + "." + (ipAddress >> 24 & 255);
            }
         } else {
            int st = getHotspotState();
            // Interfaces are searched only with Wi-Fi off and the hotspot state at 2 or 3. The
            // first non-loopback IPv4 address of the first interface that has one wins.
            if(st == 2 || st == 3) {
               Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
               while(nis.hasMoreElements()) {
                  NetworkInterface ni = nis.nextElement();
                  Enumeration<InetAddress> ias = ni.getInetAddresses();
                  while(ias.hasMoreElements()) {
                     InetAddress ia= ias.nextElement();
                     if(!ia.isLoopbackAddress() && ia instanceof Inet4Address) {
                        localAddr = ia.getHostAddress();
                        break;
                     }
                  }

                  // Ends the outer loop too, since the inner break leaves only its own loop.
                  if(localAddr.length() > 0) {
                     break;
                  }
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return localAddr;
   }

   private static int getHotspotState() {
      WifiManager wm = ScanManager.wifiManager;
      // Returned when the reflective call fails.
      int state = 4;
      try {
         Method method = wm.getClass().getMethod("getWifiApState", new Class[0]);
         state = (Integer)method.invoke(wm, new Object[0]);
         // Values above 10 lose 10, so a reported 13 becomes 3, inside the range getLocalIpAddress
         // tests.
         if(state > 10) {
            state -= 10;
         }

      } catch (Exception e) {
         ;
      }

      return state;
   }
}

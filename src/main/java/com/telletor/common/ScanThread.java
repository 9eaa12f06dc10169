/*
 * Probes five consecutive addresses of a subnet for SMB service and records each responder in
 * HostScanner.addressByHost. Each address is tried on port 139 with an 800 ms connect timeout and,
 * when that throws, on port 445; a successful connect is the only test. The key is the first
 * non-group NetBIOS name jcifs returns, or the IP itself when the lookup finds none or fails.
 */
package com.telletor.common;

import java.net.InetSocketAddress;
import java.net.Socket;

import jcifs.netbios.NbtAddress;

public final class ScanThread extends Thread {
   final HostScanner scanner;
   private String subnetPrefix = null;
   private int startIndex = 0;

   public ScanThread(HostScanner scanner, String subnet, int startIndex) {
      this.scanner = scanner;
      this.subnetPrefix = subnet;
      this.startIndex = startIndex;
   }

   @Override
   public final void run() {
      for(int i = 0; i < 5; ++i) {
         String ip = this.subnetPrefix + (this.startIndex + i);

         // A probe's socket is closed whether it connects or not.
         try (Socket socket = new Socket()) {
            InetSocketAddress isa = new InetSocketAddress(ip, 139);
            socket.connect(isa, 800);
            String hostName = ip;

            try {
               NbtAddress[] names = NbtAddress.getAllByAddress(ip);

               for(int j = 0; j < names.length; ++j) {
                  if(!names[j].isGroupAddress()) {
                     hostName = names[j].getHostName();
                     break;
                  }
               }
            } catch (Exception e) {
               ;
            }

            // addressByHost is a concurrent map, as many threads write it at once.
            HostScanner.addressByHost.put(hostName, ip);
         } catch (Exception e) {
            try (Socket socket = new Socket()) {
               InetSocketAddress isa = new InetSocketAddress(ip, 445);
               socket.connect(isa, 800);
               String hostName = ip;

               try {
                  NbtAddress[] names = NbtAddress.getAllByAddress(ip);

                  for(int j = 0; j < names.length; ++j) {
                     if(!names[j].isGroupAddress()) {
                        hostName = names[j].getHostName();
                        break;
                     }
                  }
               } catch (Exception e1) {
                  ;
               }

               // Keys are names, so a later host reporting the same name replaces the earlier IP,
               // and a host without a name is keyed by its IP.
               HostScanner.addressByHost.put(hostName, ip);
            } catch (Exception e1) {
               ;
            }
         }
      }

   }
}

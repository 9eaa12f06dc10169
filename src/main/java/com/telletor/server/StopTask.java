/*
 * Tears down discovery on its own thread. It announces DEL, wakes the receive loop with an EV to
 * the local address and closes the UDP socket. It then stops the TCP server, closes every reply
 * transfer and waits for the TCP listening thread. Only after that are the bump peer and the
 * shared peer, reply and transfer collections cleared and stopped set.
 */
package com.telletor.server;

import java.util.Iterator;

final class StopTask implements Runnable {
	final WifiShare owner;

	StopTask(WifiShare wifiShare) {
		owner = wifiShare;
	}

	public final void run() {
		String message = "DEL" + owner.separator + owner.localIp;

		owner.sendPacket(message, owner.localIp, 3);

		if (owner.localIp != null && owner.socket != null) {
			String message2 = "EV" + owner.separator;

			owner.sendPacket(message2, owner.localIp, 1);
		}

		WifiShare.sleepBriefly();

		if (owner.socket != null) {
			owner.socket.close();
		}

		if (owner.tcpServer != null) {
			owner.tcpServer.stopListening();
			owner.tcpServer = null;
		}

		for (final Iterator it = WifiShare.replyThreads.keySet().iterator(); it
				.hasNext();) {
			Object key = it.next();
			FileTransfer task = (FileTransfer) WifiShare.replyThreads.get(key);

			if (task != null)
				task.close();
		}

		if (owner.receiveThread != null) {
			try {
				owner.receiveThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		owner.bumpPeer = null;

		WifiShare.peers.clear();
		WifiShare.replyThreads.clear();
		WifiShare.transfers.clear();

		owner.stopped = true;
	}
}

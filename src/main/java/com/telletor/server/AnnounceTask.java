/*
 * Clears batch mode and sends one EV datagram to the device's own address, which makes the blocked
 * receive loop return. Does nothing while no local address is known.
 */
package com.telletor.server;

final class AnnounceTask implements Runnable {
	final WifiShare owner;
	private final boolean enabled;

	AnnounceTask(WifiShare wifiShare) {
		owner = wifiShare;
		enabled = false;
	}

	public final void run() {
		if (owner.localIp != null) {
			owner.batchMode = enabled;

			String message = "EV" + owner.separator + owner.localIp;

			owner.sendPacket(message, owner.localIp, 1);
		}
	}
}

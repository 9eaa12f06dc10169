/*
 * Tells a transfer's sending host that this device accepts it. It sends the ACKRCV datagram eight
 * times, then marks the transfer finished locally.
 */
package com.telletor.server;

final class AckTask implements Runnable {
	final WifiShare owner;
	private final Transfer transfer;

	AckTask(WifiShare wifiShare, Transfer t) {
		owner = wifiShare;
		transfer = t;
	}

	public final void run() {
		String message = String.format("ACKRCV" + owner.separator
				+ owner.localIp + owner.separator + "%d",
				transfer.id);

		owner.sendPacket(message, transfer.host, 8);

		transfer.finished = true;
	}
}

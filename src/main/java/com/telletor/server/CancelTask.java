/*
 * Cancels a transfer from this side. It drops the transfer from the shared list and sends a CANCEL
 * datagram three times to its host. It then closes any local file transfer with that id and posts
 * message 8 to the handler.
 */
package com.telletor.server;

final class CancelTask implements Runnable {
	final WifiShare owner;
	private final Transfer transfer;

	CancelTask(WifiShare wifiShare, Transfer t) {
		owner = wifiShare;
		transfer = t;
	}

	public final void run() {
		String message = String.format("CANCEL" + owner.separator
				+ owner.localIp + owner.separator + "%d",
				transfer.id);

		for (int i = 0; i < WifiShare.transfers.size(); i++) {
			Transfer item = (Transfer) WifiShare.transfers.get(i);

			if (item.id == transfer.id) {
				WifiShare.transfers.remove(i);
				break;
			}
		}

		owner.sendPacket(message, transfer.host, 3);
		owner.closeTransfer(transfer.id);
	}
}

/*
 * Builds one outgoing offer per chosen target for the prepared file list. It first sizes each
 * path, recursively for directories, into a template transfer, leaving out empty ones, and does
 * nothing when the total is zero. Each target then gets its own transfer with copied per-file
 * stats, an id and its IP and name. That transfer is sent as a SEND datagram, added to the front
 * of the shared list and passed to the handler as message 2.
 */
package com.telletor.server;

import android.os.Message;

import com.telletor.common.TransferPeer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

final class SendTask extends Thread {
	final WifiShare owner;
	/**
	 * Filled by sendTransfers before start(); a target's position sets the upper part of its offer
	 * id.
	 */
	public ArrayList targets = new ArrayList();

	SendTask(WifiShare wifiShare) {
		owner = wifiShare;
	}

	public final void run() {
		Transfer transfer = new Transfer();

		for (int i = 0; i < owner.filePaths.size(); i++) {
			String filePath = (String) owner.filePaths.get(i);
			File file = new File(filePath);

			boolean isFolder = false;
			long fileLength = 0;

			if (file.isDirectory()) {
				fileLength = owner.directorySize(file);
				isFolder = true;
			} else {
				fileLength = file.length();
			}

			if (fileLength > 0) {
				transfer.totalBytes += fileLength;

				TransferStats stats = new TransferStats();
				stats.name = filePath;
				stats.size = fileLength;
				stats.kind = isFolder ? 1 : 2;
				stats.number = transfer.files.size();
				transfer.files.put(stats.number, stats);
			}
		}

		if (transfer.totalBytes > 0) {
			for (int i1 = 0; i1 < targets.size(); i1++) {
				TransferPeer target = ((TransferPeer) targets.get(i1));

				Transfer offer = new Transfer();
				offer.totalBytes = transfer.totalBytes;

				HashMap newFiles = new HashMap();
				Object key = null;
				
				for (Iterator it = transfer.files.keySet().iterator(); it
						.hasNext();) {
					key = it.next();

					TransferStats fileStats = transfer.files
							.get(key);
					// Separate TransferStats per target keep progress that onUpdate writes for one
					// target from showing on another.
					TransferStats newStats = new TransferStats();
					newStats.name = fileStats.name;
					newStats.size = fileStats.size;
					newStats.kind = fileStats.kind;
					newStats.number = fileStats.number;
					newFiles.put(fileStats.number, newStats);
				}

				offer.files.putAll(newFiles);

				long now = System.currentTimeMillis() / 1000L;

				offer.host = target.ip;
				offer.label = target.name;
				// The clock's low 16 bits plus target index + 1 above them; at 1000000 s the first
				// target gets 65536 + 16960 = 82496 and the second 131072 + 16960 = 148032.
				offer.id = (((int) now) & 0xFFFF) + ((i1 + 1) << 16);
				offer.timestamp = now;
				offer.mode = 1;
				offer.finished = false;
				target.lastSeen = now;

				String message = owner.buildSendMessage(offer);

				owner.sendPacket(message, target.ip, 1);

				WifiShare.transfers.add(0, offer);

				Message messageIn = new Message();
				messageIn.what = 2;
				messageIn.obj = offer;

				owner.handler.sendMessageDelayed(messageIn, 1);
			}
		}
	}
}

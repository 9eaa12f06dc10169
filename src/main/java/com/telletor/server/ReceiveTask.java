/*
 * Runs the UDP discovery and control loop on its own thread until the socket closes, the owner
 * stops or the network drops. It opens the shared socket, holds the multicast lock and derives the
 * broadcast address. It then dispatches each datagram by its prefix, updating the shared peer map
 * and transfer list, replying to peers, starting uploads or the TCP server, and posting numbered
 * messages to the owner's handler. Between datagrams it rebroadcasts FIND, resends unacknowledged
 * SEND offers and expires the bump peer. On exit it releases the lock and calls owner.stop().
 */
package com.telletor.server;

import android.os.Message;
import android.util.Log;

import com.telletor.common.TransferPeer;
import com.telletor.common.NetworkUtils;
import com.telletor.common.ScanManager;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

final class ReceiveTask extends Thread {
	final WifiShare owner;

	ReceiveTask(WifiShare wifiShare) {
		owner = wifiShare;
	}

	public final void run() {
		Log.e("WIFI", "Start recvBroadcast");

		// openSocket binds port 24001; if that fails the thread ends at once, leaving stopped, the
		// lock and the network state untouched.
		boolean isOpen = owner.openSocket();

		if (isOpen == false)
			return;

		// Cleared before the loop because isRunning() requires stopped to be false; StopTask sets
		// it back to true once teardown completes.
		owner.stopped = false;

		if (owner.multicastLock != null) {
			try {
				owner.multicastLock.acquire();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		int lastDot = owner.localIp.lastIndexOf('.');

		if (lastDot != -1) {
			WifiShare.broadcastAddress = owner.localIp.substring(0, lastDot);
			WifiShare.broadcastAddress = WifiShare.broadcastAddress
					+ ".255";
		}

		// Times are whole seconds, and this check and the one in the loop share lastFindTime, so
		// at most one FIND goes out per second.
		long now = System.currentTimeMillis() / 1000L;

		if (now - owner.lastFindTime >= 1) {
			owner.lastFindTime = now;

			// FIND carries IP, name, model and protocol version 2 as five separator-joined fields,
			// the format the FIND branch below expects.
			final String findMessage = String.format("FIND" + owner.separator
					+ "%s" + owner.separator
					+ "%s" + owner.separator
					+ "%s" + owner.separator + "%d",
					owner.localIp, ScanManager.localName, owner.deviceModel, 2);

			owner.sendPacket(findMessage, null, 1);
		}

		// Each pass blocks in receiveMessage for at most about three seconds (two tries with a 1.5
		// s timeout), so the periodic work after the dispatch still runs when the network is
		// quiet.
		while (owner.isRunning()) {
			String receivedMessage = owner.receiveMessage();

			// a datagram whose number fields do not parse is dropped
			try {
				if (receivedMessage != null) {
					if (receivedMessage.startsWith("ACKRCV" + owner.separator)) // Someone
																					// acknowledged
																					// the
																					// transfer
					{
						// ACKRCV<sep>ip<sep>id: marking the offer finished stops the SEND resends
						// below, and startUpload begins sending our files; startUpload ignores
						// repeats of the same id.
						String[] parts = receivedMessage.split(owner.separator);

						if (parts.length == 3) {
							int id = Integer.parseInt(parts[2]);

							WifiShare.markTransfer(id, false);
							owner.startUpload(id);
						}
					} else if (receivedMessage.startsWith("CANCEL"
							+ owner.separator)) // Someone cancelled the
													// transfer
					{
						// CANCEL<sep>ip<sep>id: the transfer is removed from the list and its
						// running file transfer closed.
						String[] parts = receivedMessage.split(owner.separator);

						if (parts.length == 3) {
							int id = Integer.parseInt(parts[2]);
							int mode = 0;

							for (int i2 = 0; i2 < WifiShare.transfers.size(); i2++) {
								Transfer transfer = (Transfer) WifiShare.transfers
										.get(i2);

								if (transfer.id == id) {
									mode = transfer.mode;
									break;
								}
							}

							WifiShare.markTransfer(id, true);
							owner.closeTransfer(id);
						}
					} else if (receivedMessage.startsWith("FIND"
							+ owner.separator)) // Someone is (still) alive and
													// running the program
					{
						// The current FIND has five fields and an older form has three; the older
						// form gets model Unknown and version 1, and any other field count is
						// ignored.
						String[] parts = receivedMessage.split(owner.separator);
						TransferPeer user = (parts.length == 5 ? new TransferPeer()
								: null);

						if (parts.length == 5) {
							user.ip = parts[1];
							user.name = parts[2];
							user.model = parts[3];
							user.version = Integer.parseInt(parts[4]);
						} else if (parts.length == 3) {
							user = new TransferPeer();
							user.ip = parts[1];
							user.name = parts[2];
							user.model = "Unknown";
							user.version = 1;
						} else
							user = null;

						// An IP of three characters or fewer drops the datagram.
						if (user != null && user.ip.length() > 3)
						{
							boolean changed = false;

							if (WifiShare.peers == null)
								WifiShare.peers = new HashMap();

							now = System.currentTimeMillis() / 1000L;

							// Expires peers unseen for more than 15 seconds, at most one per FIND;
							// the loop breaks right after remove, so the key-set iterator is never
							// advanced after the map changes.
							for (final Iterator it = WifiShare.peers.keySet()
									.iterator(); it.hasNext();) {
								Object key = it.next();
								TransferPeer item = (TransferPeer) WifiShare.peers
										.get(key);

								if (now - item.lastSeen > 15) {
									changed = true;

									WifiShare.peers.remove(key);

									break;
								}
							}

							String ipString = new String(user.ip);

							TransferPeer known = (TransferPeer) WifiShare.peers
									.get(ipString);

							if (known == null) {
								String ipAddress = NetworkUtils.getLocalIpAddress();
								// A null local IP, or a local IP ending with the announced IP,
								// counts as this device, which is never added.
								boolean isSelf = (ipAddress == null || ipAddress.endsWith(user.ip));

								if (isSelf == false) {
									changed = true;

									user.lastSeen = now;
									WifiShare.peers.put(ipString, user);
								}
							} else if (user.version > known.version
									|| known.name.equals(user.name) == false) {
								// A known peer is refreshed in place when it announces a higher
								// version or a different name; otherwise only lastSeen moves,
								// which keeps it from expiring.
								changed = true;

								known.model = user.model;
								known.name = user.name;
								known.version = user.version;
								known.lastSeen = now;
							} else {
								known.lastSeen = now;
							}

							// Message 6 tells the handler the peer list changed; it is also posted
							// whenever the announcer was unknown, even if it was skipped as this
							// device.
							if (changed == true || known == null) {
								final Message msg = new Message();
								msg.what = 6;

								owner.handler.sendMessageDelayed(msg, 1);
							}
						}
					} else if (receivedMessage.startsWith("BUMP"
							+ owner.separator)) // A nearby device reported a bump
					{
						// BUMP<sep>ip<sep>name<sep>model<sep>version<sep>bumpId; only the
						// six-field form is used.
						String[] parts = receivedMessage.split(owner.separator);
						TransferPeer peer = (parts.length == 6 ? new TransferPeer()
								: null);

						if (parts.length == 6) {
							peer.ip = parts[1];
							peer.name = parts[2];
							peer.model = parts[3];
							peer.version = Integer.parseInt(parts[4]);
							peer.bumpId = Integer.parseInt(parts[5]);
						} else
							peer = null;

						// A bump starts an offer only in batch mode with files prepared, and once
						// per bumpId: the current bump peer's id is ignored until bumpPeer expires
						// six seconds after it was last set.
						if (peer != null && (owner.bumpPeer == null || owner.bumpPeer.bumpId != peer.bumpId)
								&& owner.batchMode
								&& owner.filePaths.size() > 0) {
							owner.bumpPeer = peer;

							Transfer transfer = new Transfer();

							// Directories are sized recursively, zero-size entries are left out,
							// and kept entries are numbered 0, 1, ... so each number equals its
							// map key.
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
								now = System.currentTimeMillis() / 1000L;

								transfer.host = owner.bumpPeer.ip;
								transfer.label = owner.bumpPeer.name;
								// The clock's low 16 bits plus 7 above them; at 1000000 s, 1000000
								// & 0xFFFF = 16960 and the id is 16960 + 458752 = 475712. SendTask
								// puts 1, 2, ... in that position.
								transfer.id = (((int) now) & 0xFFFF) + (7 << 16);
								transfer.timestamp = now;
								transfer.mode = 1;
								transfer.finished = false;
								owner.bumpPeer.lastSeen = now;

								// Sent once now; the periodic resend below repeats it until ACKRCV
								// or ACKSEND marks it finished.
								String message = owner.buildSendMessage(transfer);

								owner.sendPacket(message, owner.bumpPeer.ip, 1);

								// New transfers go to the front of the shared list, and message 2
								// hands the transfer object to the handler.
								WifiShare.transfers.add(0, transfer);

								final Message messageIn = new Message();
								messageIn.what = 2;
								messageIn.obj = transfer;

								owner.handler.sendMessageDelayed(messageIn, 1);
							}
						}
					} else if (receivedMessage.startsWith("DEL"
							+ owner.separator)) // Someone has left
					{
						String[] parts = receivedMessage.split(owner.separator);

						if (parts.length == 2) {
							WifiShare.peers.remove(parts[1]);

							final Message msg = new Message();
							msg.what = 6;

							owner.handler.sendMessageDelayed(msg, 1);
						}
					} else if (receivedMessage.startsWith("SEND"
							+ owner.separator)) // Someone is offering to send
													// files to me
					{
						// SEND<sep>id<sep>ip<sep>name<sep>first file name<sep>B or N, as built by
						// buildSendMessage; a trailing B sets batch.
						Transfer transfer = new Transfer();

						String[] parts = receivedMessage.split(owner.separator);

						if (parts.length == 6) {
							transfer.mode = 2;
							transfer.id = Integer.parseInt(parts[1]);
							transfer.host = parts[2];
							transfer.label = parts[3];

							TransferStats stats = new TransferStats();
							stats.name = parts[4];
							transfer.files.put(0, stats);
							transfer.batch = parts[5].endsWith("B") ? true
									: false;
							transfer.timestamp = System.currentTimeMillis() / 1000L;
						}

						// A SEND whose id is already listed, such as the sender's periodic resend,
						// is neither acknowledged nor added again.
						boolean exists = false;

						for (int i = 0; i < WifiShare.transfers.size(); i++) {
							Transfer item = (Transfer) WifiShare.transfers
									.get(i);

							if (item.id == transfer.id) {
								exists = true;
								break;
							}
						}

						// ACKSEND makes the sender mark the offer finished and stop resending it.
						if (exists == false && parts.length == 6) {
							String message = "ACKSEND" + owner.separator
									+ owner.localIp + owner.separator + transfer.id;

							owner.sendPacket(message, transfer.host, 1);

							WifiShare.transfers.add(0, transfer);

							final Message msg = new Message();
							msg.what = 2;
							msg.obj = transfer;

							owner.handler.sendMessageDelayed(msg, 1);
						}

						// The TCP server starts on the first SEND, even a malformed or repeated
						// one, and lives until StopTask or shutdown; on failure the field is reset
						// so the next SEND tries again.
						if (owner.tcpServer == null) {
							owner.tcpServer = new SocketServer();
							// receiveThread holds the TCP server's listening thread, which
							// StopTask and shutdown join.
							owner.receiveThread = owner.tcpServer
									.startListening();

							if (owner.receiveThread == null) {
								owner.tcpServer = null;

								Log.e("WIFI", "TCP server start failed");
							} else {
								owner.tcpServer.listener = owner;

								// receiveMessage turns our own EV datagram into a null result.
								String message2 = "EV" + owner.separator;

								owner.sendPacket(message2, owner.localIp, 1);

								Log.e("WIFI", "TCP server start");
							}
						}
					} else if (receivedMessage.startsWith("ACKSEND"
							+ owner.separator)) // Someone has acknowledged the
													// transfer
					{
						// ACKSEND<sep>ip<sep>id: the peer accepted our SEND, so the offer is
						// marked finished and no longer resent.
						String[] parts = receivedMessage.split(owner.separator);

						if (parts.length == 3) {
							int id = Integer.parseInt(parts[2]);

							WifiShare.markTransfer(id, false);
						}
					}
				} else {
					// Null means two timeouts or our own EV; without a local IP the scan state is
					// cleared, the sockets shut down and the loop left.
					String ipAddress = NetworkUtils.getLocalIpAddress();

					if (ipAddress == null || ipAddress.length() == 0) {
						ScanManager.networkReady = false;
						ScanManager.hotspotSsid = "";
						ScanManager.wifiSsid = "";

						owner.shutdown();
						break;
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			now = System.currentTimeMillis() / 1000L;

			if (now - owner.lastFindTime >= 1) {
				owner.lastFindTime = now;

				final String findMessage = String.format("FIND"
						+ owner.separator + "%s" + owner.separator
						+ "%s" + owner.separator
						+ "%s" + owner.separator + "%d",
						owner.localIp, ScanManager.localName, owner.deviceModel, 2);

				owner.sendPacket(findMessage, null, 1);
			}

			// Unfinished outgoing offers (mode 1) are resent only when more than one whole second
			// has passed, so at least two seconds apart.
			if (now - owner.lastSendTime > 1) {
				owner.lastSendTime = now;

				for (int i = 0; i < WifiShare.transfers.size(); i++) {
					Transfer transfer = (Transfer) WifiShare.transfers
							.get(i);

					if (transfer.mode == 1
							&& transfer.finished == false) {
						String message = owner.buildSendMessage(transfer);
						owner.sendPacket(message, transfer.host, 1);
					}
				}
			}

			// lastSeen is set only when a bump offer is made, so the bump peer expires six seconds
			// after that and the same bumpId can start a new offer.
			if (owner.bumpPeer != null && now - owner.bumpPeer.lastSeen > 6) {
				owner.bumpPeer = null;
			}
		}

		if (owner.multicastLock != null) {
			try {
				owner.multicastLock.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// stop() runs StopTask on a new thread, which sends DEL, closes the socket and clears the
		// shared peer and transfer state.
		owner.stop();

		Log.e("WIFI", "End recvBroadcast");
	}
}

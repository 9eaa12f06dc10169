/*
 * Central state and networking for sharing files with nearby devices. One UDP socket on port 24001
 * carries separator-joined text commands. ReceiveTask runs the receive loop, while small tasks on
 * new threads send offers, acknowledgements, cancels and the stop sequence. Peers, transfers and
 * reply file transfers live in static collections shared by these threads. Progress arrives
 * through the StatusCallback methods and reaches the UI, like every other event here, as a
 * numbered Message posted to the handler. Discovery starts with startDiscovery and ends with
 * stop().
 */
package com.telletor.server;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.telletor.common.TransferPeer;
import com.telletor.common.FileUtils;
import com.telletor.common.NetworkUtils;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public final class WifiShare implements StatusCallback {
	/**
	 * AnnounceTask sets this; buildSendMessage marks offers B when it is true, and ReceiveTask
	 * answers BUMP only while it is true.
	 */
	boolean batchMode = false;
	/**
	 * Epoch seconds of the last SEND resend pass and the last FIND broadcast, used by
	 * ReceiveTask's throttles.
	 */
	long lastSendTime = 0, lastFindTime = 0;

	private static int lastError = -1;
	/**
	 * Destination when sendPacket gets no IP; ReceiveTask replaces it with the local subnet's .255
	 * address.
	 */
	static String broadcastAddress = "255.255.255.255";

	/**
	 * Holds Transfer objects newest first; replyThreads maps an Integer transfer id to its
	 * FileTransfer, and peers maps an IP string to its TransferPeer.
	 */
	public static ArrayList transfers = new ArrayList();
	public static HashMap replyThreads = new HashMap();

	public static HashMap peers = new HashMap();

	DatagramSocket socket = null;
	String localIp = null;
	/**
	 * Set true by StopTask once teardown completes and false when ReceiveTask starts.
	 */
	boolean stopped = false;
	/**
	 * Absolute paths set by prepareAnnounce; SendTask and ReceiveTask's BUMP branch build every
	 * outgoing offer from them.
	 */
	ArrayList filePaths = null;
	SocketServer tcpServer = null;
	TransferPeer bumpPeer = null;
	/**
	 * Holds the TCP server's listening thread returned by startListening, not the ReceiveTask
	 * thread.
	 */
	Thread receiveThread = null;
	/**
	 * Every datagram's fields are joined with this one-byte string, and receivers split on it.
	 */
	String deviceModel = Build.MODEL, separator = new String(
			new byte[] { 0x07 });

	public WifiShare(Context context) {
		this.context = context;
		// The display name is read from preferences only when not yet set, falling back to
		// Android.
		if (ScanManager.localName == null
				|| ScanManager.localName.length() == 0) {
			try {
				final SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(this.context);

				ScanManager.localName = prefs.getString("KEY_LOCALNAME", null);

				if (ScanManager.localName == null
						|| ScanManager.localName.length() == 0)
					ScanManager.localName = "Android";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (deviceModel == null || deviceModel.length() == 0)
			deviceModel = "Unknown";

		// Needs ScanManager.wifiManager set before construction; ReceiveTask acquires this lock
		// before its loop and releases it afterwards.
		multicastLock = ScanManager.wifiManager
				.createMulticastLock("com.telletor.filemaster");
	}

	WifiManager.MulticastLock multicastLock = null;

	ArrayList listeners = new ArrayList();
	public Stoppable callback = null;
	public Context context = null;

	protected Handler handler = new MessageHandler(this);

	/**
	 * Recursively sums file sizes. Hidden files inside directories are skipped, but a hidden file
	 * passed in directly still counts and hidden subdirectories are still walked. A directory
	 * whose listFiles returns null adds 0.
	 */
	long directorySize(File path) {
		long size = 0;

		if (path.isFile()) {
			size = path.length();
		} else {
			File[] files = path.listFiles();

			if (files == null)
				return size;

			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					size = size + directorySize(files[i]);
				} else if (files[i].isFile()) {
					if (files[i].getName().startsWith("."))
						continue;
					else if (files[i].length() > 0) {
						size = size + files[i].length();
					}
				}
			}
		}

		return size;
	}

	// Removes the transfer with the given id, or only marks it as finished
	static void markTransfer(final int id, final boolean remove) {
		for (int i = 0; i < transfers.size(); i++) {
			final Transfer transfer = (Transfer) transfers.get(i);

			if (transfer.id == id) {
				if (remove)
					transfers.remove(i);
				else
					transfer.finished = true;

				break;
			}
		}
	}

	// Starts sending the files of an acknowledged offer, only once per transfer
	void startUpload(final int id) {
		// The started flag claims the transfer, so a repeated ACKRCV finds it set and does
		// nothing; the upload runs only with prepared file paths and when loadTask accepts the
		// transfer.
		Transfer found = null;

		for (Iterator it = transfers.iterator(); it.hasNext();) {
			Transfer transfer = (Transfer) it.next();

			if (transfer.id == id) {
				if (transfer.started == false) {
					transfer.started = true;
					found = transfer;
				}

				break;
			}
		}

		if (found != null && filePaths != null && filePaths.size() != 0) {
			FileTransfer task = new FileTransfer();
			task.taskId = found.id;
			task.mode = 1;
			task.host = found.host;
			task.listener = this;

			if (task.loadTask(found))
				task.start();
		}
	}

	void showError(String text) {
		Dialog dialog = new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.error))
				.setMessage(text)
				.setPositiveButton(
						context.getResources().getString(R.string.ok),
						new DismissListener(this)).create();

		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	// Closes a running file transfer and notifies the handler about the cancel
	void closeTransfer(final int id) {
		// Boxed to match the Integer keys of replyThreads; message 8 is posted even when no file
		// transfer was running.
		Integer key = id;
		FileTransfer task = (FileTransfer) replyThreads.get(key);

		if (task != null) {
			task.close();
			replyThreads.remove(key);
		}

		final Message message = new Message();
		message.what = 8;
		message.arg1 = id;

		handler.sendMessage(message);
	}

	/**
	 * Called from the receive thread when the local IP disappears; closing the socket ends its
	 * loop. It sends no DEL and clears nothing, leaving that to stop(), which ReceiveTask calls
	 * after the loop, and the join waits for the TCP listening thread.
	 */
	void shutdown() {
		if (socket != null) {
			socket.close();
		}

		if (tcpServer != null) {
			tcpServer.stopListening();
			tcpServer = null;
		}

		for (final Iterator it = replyThreads.keySet().iterator(); it
				.hasNext();) {
			Object key = it.next();
			FileTransfer task = (FileTransfer) replyThreads.get(key);

			if (task != null)
				task.close();
		}

		if (receiveThread != null) {
			try {
				receiveThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses file 0's name, with ... appended for multi-file offers. It yields six fields, matching
	 * the length check in ReceiveTask's SEND branch: SEND, id, local IP, local name, the name,
	 * then B or N.
	 */
	final String buildSendMessage(Transfer t) {
		String name = t.files.get(0).name, filename = name;

		if (filename != null)
			filename = FileUtils.getFileName(name);

		if (t.files.size() > 1)
			filename = filename + "...";

		String message = String.format("SEND" + separator + "%d", t.id);

		message = message + separator + localIp
				+ separator + ScanManager.localName + separator + filename
				+ separator;

		if (batchMode) {
			message = message + "B";
		} else {
			message = message + "N";
		}

		return message;
	}

	final boolean openSocket() {
		boolean success = true;

		try {
			// Port 24001 is both the listening port and the destination of every datagram sent.
			socket = new DatagramSocket(24001);
			socket.setReuseAddress(true);
			socket.setBroadcast(true);
			// The timeout bounds each receive so the loop gets back to its periodic work.
			socket.setSoTimeout(1500); // wait up to 1.5 seconds
		} catch (final SocketException ex) {
			Log.e("wifi", "init:" + ex.getMessage());
			socket = null;
			success = false;
		}

		return success;
	}

	/**
	 * Tries at most two receives. A datagram from another address is returned as text, and one of
	 * our own starting with EV returns null. Any other datagram from our own address is dropped
	 * and the next try starts. Two timeouts return null after about three seconds, and datagrams
	 * over 512 bytes are cut to the buffer.
	 */
	final String receiveMessage() {
		final byte[] buf = new byte[512];
		final DatagramPacket receivePacket = new DatagramPacket(buf, buf.length);

		for (int i = 0; i < 2; i++) {
			try {
				socket.receive(receivePacket);

				final byte[] receiveData = receivePacket.getData();
				final String sentence = new String(receiveData, 0,
						receivePacket.getLength());

				if (receivePacket.getAddress().getHostAddress()
						.equals(localIp) == false)
					return sentence;
				else if (receiveData.length > 1 && receiveData[0] == 'E'
						&& receiveData[1] == 'V') {
					return null;
				}
			} catch (final IOException ex) {
				continue;
			}
		}

		return null;
	}

	/**
	 * Sends one datagram n times to ip, or to broadcastAddress when ip is null. A 1 ms pause
	 * follows each send from the third on: n = 3 sleeps once, n = 8 six times. Does nothing
	 * without a socket, and send errors are ignored.
	 */
	final void sendPacket(String packet, final String ip, int n) {
		if (socket != null) {
			try {
				byte[] sendData = packet.getBytes();
				DatagramPacket sendPacket = null;

				if (ip != null)
					sendPacket = new DatagramPacket(sendData, sendData.length,
							InetAddress.getByName(ip), 24001);
				else
					sendPacket = new DatagramPacket(sendData, sendData.length,
							InetAddress.getByName(broadcastAddress), 24001);

				for (int i = 0; i < n; i++) {
					socket.send(sendPacket);

					if (i > 1)
						sleepBriefly();
				}
			} catch (final IOException ex) {
			}
		}
	}

	static void sleepBriefly() {
		try {
			Thread.sleep(1);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Refreshes the local IP right before the receive thread starts; a running instance is left
	 * alone.
	 */
	public final void startDiscovery() {
		if (this.isRunning() == false) {
			localIp = NetworkUtils.getLocalIpAddress();

			new ReceiveTask(this).start();
		}
	}

	@Override
	public final void onProgress(final int id, final int result) {
		// Every incoming (mode 2) transfer reached in the list, up to and including the matching
		// one, has its files under ScanManager.appFolder passed to the media scanner. The match's
		// progress is stored and posted as message 5.
		for (int i = 0; i < transfers.size(); i++) {
			final Transfer transfer = ((Transfer) transfers.get(i));

			if (transfer.mode == 2) {
				Iterator it = transfer.files.entrySet().iterator();
				String[] filenames = new String[transfer.files.size()];
				int i2 = 0;

				while (it.hasNext()) {
					Map.Entry pairs = (Map.Entry) it.next();
					TransferStats stats = ((TransferStats) pairs.getValue());
					String filename = ScanManager.appFolder + "/" + stats.name;

					filenames[i2] = filename;
					i2++;
				}

				FileUtils.scanMediaFiles(this.context, filenames);
			}

			if (transfer.id == id) {
				transfer.progress = result;

				final Message message = new Message();
				message.what = 5;
				message.arg1 = id;
				message.arg2 = transfer.progress;

				handler.sendMessage(message);
				break;
			}
		}
	}

	@Override
	public final void onUpdate(final int id, final Integer fileNumber,
			final float progress) {
		for (int i = 0; i < transfers.size(); i++) {
			final Transfer transfer = ((Transfer) transfers.get(i));

			if (transfer.id == id) {
				TransferStats stats = transfer.files
						.get(fileNumber);

				// A file's progress is reported only when it rises by at least 0.001 or exceeds
				// 0.95, capped at 1.0. From 0.500, 0.5005 is skipped, while 0.501 is posted as
				// message 4 with the file's stats.
				if (stats != null
						&& ((progress - stats.progress >= 0.001 || progress > 0.95))) {
					stats.progress = progress > 1.0 ? 1.0f : progress;
					transfer.fraction = stats.progress;

					final Message message = new Message();
					message.what = 4;
					message.arg1 = id;
					message.obj = stats;

					handler.sendMessage(message);
				}
				break;
			}
		}
	}

	@Override
	public final void onResult(int id, HashMap files) {
		Transfer transfer = null;

		for (int i = 0; i < transfers.size(); i++) {
			transfer = ((Transfer) transfers.get(i));

			if (transfer.id == id) {
				// Entries with the same key are replaced, and the whole merged map is posted as
				// message 3.
				if (files != null)
					transfer.files.putAll(files);

				break;
			}

			// only the transfer with this id is reported
			transfer = null;
		}

		if (transfer != null) {
			final Message message = new Message();
			message.what = 3;
			message.arg1 = id;
			message.obj = transfer.files;

			handler.sendMessage(message);
		}
	}

	@Override
	public final void onReceiveRequest() {
	}

	@Override
	public final void onFinish() {
	}

	public final synchronized void addListener(final StatusCallback listener) {
		if (listeners.contains(listener) == false)
			listeners.add(listener);
	}

	public final void acknowledgeTransfer(Transfer transfer) {
		new Thread(new AckTask(this, transfer)).start();
	}

	/**
	 * Every target must speak version 2. The first that does not posts message 7, with text saying
	 * which side is older, and the call returns false before anything is sent. Otherwise a
	 * SendTask is started with its own copy of the target list.
	 */
	public final synchronized boolean sendTransfers(ArrayList targets) {
		boolean isVersionError = false;

		for (int i = 0; i < targets.size(); i++) {
			TransferPeer target = ((TransferPeer) targets.get(i));

			if (target.version != 2) {
				String text;

				if (target.version > 2) {
					text = context
							.getString(R.string.transfer_local_version_old);
				} else {
					text = String
							.format(context
									.getString(R.string.transfer_remote_version_old),
									target.name);
				}

				Message message = new Message();
				message.what = 7;
				message.obj = text;

				handler.sendMessage(message);

				isVersionError = true;
			}

			if (isVersionError)
				return false;
		}

		SendTask task = new SendTask(this);
		task.targets.addAll(targets);
		task.start();

		return true;
	}

	/**
	 * Every path is kept, even empty or hidden ones, but the list is accepted only if one entry is
	 * a non-hidden non-empty file or a directory of positive size. On success filePaths is
	 * replaced and AnnounceTask started; otherwise filePaths is unchanged and false returned.
	 */
	public final synchronized boolean prepareAnnounce(List files) {
		ArrayList names = new ArrayList();
		boolean isEmpty = true;

		for (int i = 0; i < files.size(); i++) {
			File info = (File) files.get(i);

			names.add(info.getAbsolutePath());

			if (isEmpty && info.isFile()) {
				if (info.getName().startsWith("."))
					continue;
				else if (info.length() > 0) {
					isEmpty = false;
				}
			} else if (isEmpty && info.isDirectory()
					&& directorySize(info) > 0L) {
				isEmpty = false;
			}
		}

		if (isEmpty) {
			names.clear();
			names = null;
		}

		if (names != null) {
			filePaths = new ArrayList();
			filePaths.addAll(names);

			new Thread(new AnnounceTask(this)).start();

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Teardown runs on a new thread, so the caller, including the receive loop itself, returns at
	 * once.
	 */
	public final synchronized void stop() {
		new Thread(new StopTask(this)).start();
	}

	public final synchronized void removeListener(final StatusCallback listener) {
		if (listeners.contains(listener))
			listeners.remove(listener);
	}

	public final void cancelTransfer(Transfer transfer) {
		new Thread(new CancelTask(this, transfer)).start();
	}

	/**
	 * Running needs an open socket, no completed stop and ScanManager reporting the network ready.
	 */
	public final boolean isRunning() {
		return (socket != null && stopped == false && ScanManager.networkReady && socket
				.isClosed() == false);
	}
}

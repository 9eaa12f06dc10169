/*
 * Moves files or folders over one TCP socket. In mode 1 it sends, connecting to host on port 6677;
 * in any other mode it receives on a socket taken over after the handshake. The sender writes a
 * header first: the handshake code, task id, total byte count and an optional subfolder. Then
 * comes a 0x07-separated list of number, name, size and kind entries. Last, for each file, an id,
 * a relative path, a length and the raw bytes. The receiver reads the same sequence and writes
 * files under the app folder. While the bodies move, the thread is registered in
 * WifiShare.replyThreads, and progress and results go to the StatusCallback.
 */
package com.telletor.server;

import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class FileTransfer extends Thread {

	/**
	 * This is both the socket buffer size and the chunk size. On receive, any length-prefixed
	 * name, subfolder or ID list must be shorter than this, 49152 bytes.
	 */
	final private int bufferSize = 1024 * 48;
	final private int handshakeCode = 1000;
	/**
	 * A single 0x07 byte; String.split treats it as a regex, but it only matches itself.
	 */
	final private String separator = new String(new byte[]{0x07});

	public Socket socket;
	public int taskId = -1;
	public int mode = -1; // 1:send, 2:receive
	public String host = "";
	public StatusCallback listener = null;
	public String subDir = null;

	/**
	 * Keys are TransferStats.number and values are TransferStats. loadTask fills it for sending
	 * and parseIDs fills it when receiving.
	 */
	private HashMap idMap = null; // contains IDs
	private long totalSize = 0;
	private DataOutputStream output = null;
	public DataInputStream input = null;

	/**
	 * Repeats reads into buf from offset 0 until exactly len bytes arrive, so it returns len. A
	 * zero-byte read just loops again, while end of stream throws.
	 */
	private int fixedRead(byte[] buf, int len) throws IOException {
		int curRead = 0, off = 0;

		while(len > 0) {
			curRead = input.read(buf, off, len);

			if(curRead > 0) {
				len -= curRead;
				off += curRead;
			} else if(curRead < 0) {
				// end of stream before all bytes arrived
				break;
			}
		}

		if(len != 0)
			throw new IOException("read erroe");

		return off;
	}

	/**
	 * Writes one record and returns the updated running count, or -1 on failure. processed carries
	 * bytes across the files of one folder, so progress is processed/size. For example, a 100-byte
	 * file sent after 300 bytes of a 1000-byte folder ends at 0.4.
	 */
	private long sendFileBytes(File f, String parentPath, final long size, long processed, final int id, final byte[] buffer) {
		// get path of f
		String tempPath = f.getAbsolutePath().substring(parentPath.length() + 1); // "/mnt/sdcard/" -> "xxxx"

		long remain = f.length();
		boolean failed = false;

		// write id + path + size
		byte[] pathBytes = tempPath.getBytes();
		int pathLen = pathBytes.length;
		// The header is built in the caller's buffer, the same one later used for file chunks.
		ByteBuffer bb = ByteBuffer.wrap(buffer);
		bb.clear();
		bb.putInt(id);
		bb.putInt(pathLen);
		bb.put(pathBytes);
		bb.putLong(remain);

		try {
			output.write(bb.array(), 0, bb.position());
			bb.clear();
		} catch(IOException e) {
			e.printStackTrace();
			return -1;
		}

		// write file bytes
		FileInputStream fis = null;

		try {
			fis = new FileInputStream(f);
		} catch(FileNotFoundException e) {
			e.printStackTrace();
			return -1;
		}

		int n = 0;

		// An empty file never enters the read loop, so it is reported complete here.
		if(remain == 0) {
			listener.onUpdate(taskId, id, 1);
		}

		while(remain > 0) {
			try {
				n = fis.read(buffer, 0, bufferSize);

				if(n > 0) {
					remain -= n;
					output.write(buffer, 0, n);

					processed += n;
					float progress = (float)((1.0 * processed) / size);
					listener.onUpdate(taskId, id, progress);
				} else if(-1 == n) {
					break;
				}
			} catch(IOException e) {
				e.printStackTrace();
				failed = true;
				break;
			}
		}

		try {
			fis.close();
		} catch(IOException e) {
			e.printStackTrace();
		}

		if(failed) {
			return -1;
		}

		return processed;
	}

	// get all sub files of a directory
	private ArrayList enumAllFiles(File dir) {
		// A path that is itself a file is returned as is. Inside folders, dot-named and
		// zero-length files are skipped, and sub-folders are walked recursively.
		ArrayList arr = new ArrayList();

		if(dir.isFile()) {
			arr.add(dir);
			return arr;
		}

		File[] list = dir.listFiles();

		// a folder that cannot be listed adds nothing
		if(list == null)
			return arr;

		for(int i = 0; i < list.length; i++) {
			if(list[i].isDirectory()) {
				// go on
				ArrayList files = enumAllFiles(list[i]);

				if(files.size() > 0)
					arr.addAll(files);
			} else if(list[i].isFile()) {
				if(list[i].getName().startsWith("."))
					continue;

				if(list[i].length() <= 0)
					continue;

				arr.add(list[i]);
			}
		}

		return arr;
	}

	private HashMap parseIDs(String info) {
		HashMap map = new HashMap();
		String[] delimited = info.split(separator);

		// Takes fields four at a time and drops a trailing incomplete group; 9 fields give two
		// entries. A non-numeric field throws NumberFormatException.
		for(int i = 0, n = delimited.length; i < n - 3; i += 4) {
			TransferStats stats = new TransferStats();

			stats.number = Integer.parseInt(delimited[i]);
			stats.name = delimited[i + 1];
			stats.size = Long.parseLong(delimited[i + 2]);
			stats.kind = Integer.parseInt(delimited[i + 3]);

			map.put(stats.number, stats);
		}

		return map;
	}

	/**
	 * Canonical paths resolve ".." and links. The appended separator stops /app from matching
	 * /app2/x.
	 */
	private static boolean isInside(File base, File f) throws IOException {
		String basePath = base.getCanonicalPath();
		String filePath = f.getCanonicalPath();

		if(!basePath.endsWith(File.separator))
			basePath += File.separator;

		return filePath.startsWith(basePath);
	}

	public final void close() {
		closeStreams();
	}

	private void closeStreams() {
		if(socket != null) {
			try {
				if(input != null)
					input.close();

				if(output != null)
					output.close();

				socket.close();
			} catch(IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Accepts a task only if it has a non-zero byte total and at least one entry.
	 */
	public final boolean loadTask(Transfer t) {
		boolean ok = false;

		if(t.totalBytes != 0) {
			idMap = t.files;
			totalSize = t.totalBytes;

			if(idMap.size() > 0)
				ok = true;
		}

		return ok;
	}

	/**
	 * Streams are created only after a successful connect. Errors are printed and show up as a
	 * false result.
	 */
	private boolean connect() {
		socket = new Socket();

		try {
			// set read timeout 30s
			socket.setReceiveBufferSize(bufferSize);
			socket.setSendBufferSize(bufferSize);
			socket.setSoTimeout(1000 * 30);
			socket.setTcpNoDelay(true);

			InetSocketAddress address = new InetSocketAddress(host, 6677);

			try {
				// set connect timeout 5s
				socket.connect(address, 5 * 1000);

				output = new DataOutputStream(socket.getOutputStream());
				input = new DataInputStream(socket.getInputStream());
			} catch(IOException e) {
				e.printStackTrace();
			}
		} catch(SocketException e) {
			e.printStackTrace();
		}

		return socket.isConnected();
	}

	@Override
	public final void run() {
		if(mode == 1) {
			// connect to server
			if(connect() == true) {
				// This one buffer serves the header writes and is then passed on as the file chunk
				// buffer.
				ByteBuffer bb = ByteBuffer.allocate(bufferSize);

				// 0. write handshare code, task ID and all file size
				try {
					bb.putInt(handshakeCode);
					bb.putInt(taskId);
					bb.putLong(totalSize);

					output.write(bb.array(), 0, bb.position());
					
					bb.clear();

					// A length of 0 tells the receiver there is no subfolder.
					if(subDir != null) {
						byte[] subBytes = subDir.getBytes();

						bb.putInt(subBytes.length);
						bb.put(subBytes);
					} else {
						bb.putInt(0);
					}
					
					output.write(bb.array(), 0, bb.position());
					bb.clear();
					
					// 1. write IDs
					Iterator iter = idMap.keySet().iterator();
					String strIDs = "";

					while(iter.hasNext()) {
						Object key = iter.next();
						TransferStats stats = (TransferStats)idMap.get(key);
						// Only the file-name part of stats.name is sent, and every entry ends with
						// a separator.
						strIDs += stats.number + separator + FileUtils.getFileName(stats.name)
								+ separator + stats.size + separator + stats.kind + separator;
					}

					byte[] pathBytes = strIDs.getBytes();

					bb.putInt(pathBytes.length);
					bb.put(pathBytes);
					
					output.write(bb.array(), 0, bb.position());
					bb.clear();
				} catch(IOException e) {
					bb.clear();
					closeStreams();
					listener.onProgress(taskId, -1);
					e.printStackTrace();
					return;
				}

				// A null map signals that the header went out; the receiver passes its parsed map
				// instead.
				listener.onResult(taskId, null);

				Integer taskKey = taskId;
				WifiShare.replyThreads.put(taskKey, this);

				boolean failed = false;
				final byte[] buffer = bb.array();
				// [1]. write file name and file bytes
				Iterator iter = idMap.keySet().iterator();

				while(iter.hasNext()) {
					Object key = iter.next();
					TransferStats stats = (TransferStats)idMap.get(key);
					File nodeFile = new File(stats.name);
					String parentPath = FileUtils.getParentPath(stats.name);

					if(nodeFile.isDirectory()) {
						// Running count across the folder's files, so the folder reports one
						// progress value.
						long tempWritted = 0;
						long tempTotal = stats.size;

						// get all files of this folder (including all sub directories)
						ArrayList files = enumAllFiles(nodeFile);

						// write list by list
						for(int i = 0; i < files.size(); i++) {
							File f = (File)files.get(i);
							tempWritted = sendFileBytes(f, parentPath, tempTotal, tempWritted, stats.number, buffer);

							if(-1 == tempWritted) {
								failed = true;
								break;
							}
						}

						files.clear();
					} else {
						if(-1 == sendFileBytes(nodeFile, parentPath, nodeFile.length(), 0, stats.number, buffer)) {
							failed = true;
							break;
						}
					}
				}

				// 0 reports success and -1 failure, both here and in receiveFiles.
				listener.onProgress(taskId, failed ? -1 : 0);
				WifiShare.replyThreads.remove(taskKey);

				try {
					sleep(1000 * 5);
				} catch(InterruptedException e) {
					e.printStackTrace();
				}

				closeStreams();
			} else {
				closeStreams();
				listener.onProgress(taskId, -1);
			}
		} else { // receive from server
			// The socket is set by AcceptLoop before start, so no connection is opened here.
			if(socket == null)
				return;

			receiveFiles();
		}
	}

	private void receiveFiles() {
		final byte[] buffer = new byte[bufferSize];
		boolean failed = false;
		DataInputStream ins = null;
		String strIDs = null;

		try {
			// set receive timeout 30s
			socket.setReceiveBufferSize(bufferSize);
			socket.setSendBufferSize(bufferSize);
			socket.setSoTimeout(1000 * 30);
			socket.setTcpNoDelay(true);

			if(output == null)
				output = new DataOutputStream(socket.getOutputStream());

			if(input == null)
				input = new DataInputStream(socket.getInputStream());

			ins = input;

			// 1. read task ID and all files size
			taskId = ins.readInt();
			totalSize = ins.readLong();
			
			// additional information
			int len = ins.readInt();
			
			// A length outside 1..49151 is ignored, and subDir stays as it was.
			if(len > 0 && len < buffer.length) {
				fixedRead(buffer, len);
				subDir = new String(buffer, 0, len);
			}
					
			// 2. read IDs
			int readSize = ins.readInt();

			// The ID list must be 1 to 49151 bytes, or the transfer fails before any file data.
			if(readSize <= 0 || readSize >= buffer.length) {
				closeStreams();
				listener.onProgress(taskId, -1);
				return;
			}

			// read from buffer...
			fixedRead(buffer, readSize);
			strIDs = new String(buffer, 0, readSize);
		} catch(IOException e) {
			closeStreams();
			listener.onProgress(taskId, -1);
			return;
		}

		idMap = parseIDs(strIDs);
		listener.onResult(taskId, idMap);

		Integer taskKey = taskId;
		WifiShare.replyThreads.put(taskKey, this);

		// 2. read file contents and write it
		long remain = totalSize;
		long trans = 0;
		int id = -1;
		FileOutputStream fos = null;

		// Driven by the header's byte total, not by entry count, so zero-length files only run
		// while bytes remain.
		while(remain > 0) {
			try {
				// read file ID
				long fileId = ins.readInt();
				// read relative name length
				int len = ins.readInt();

				// read relative name
				if(len <= 0 || len >= buffer.length) {
					failed = true;
					break;
				}

				fixedRead(buffer, len);
				String fname = new String(buffer, 0, len);
				// get file size
				long fsize = ins.readLong();
				TransferStats stats = (TransferStats)idMap.get((int)fileId);

				if(stats == null) {
					failed = true;
					break;
				}

				// trans counts bytes per entry. It resets when a new entry number starts and when
				// it reaches stats.size.
				if(id != stats.number) {
					id = stats.number;
					trans = 0;
				}

				String dirName = ScanManager.appFolder;

				if(subDir != null && subDir.length() > 0) {
					dirName += "/" + subDir;
				}

				String path = dirName + "/" + fname;
				File f = new File(path);

				// The target must resolve inside the app folder. A name such as ../x fails the
				// check and ends the transfer as failed.
				if(!isInside(new File(ScanManager.appFolder + "/"), f)) {
					failed = true;
					break;
				}

				// here to create sub directory...
				int pos = fname.lastIndexOf('/');

				// pos > 0 skips names that begin with "/".
				if(pos > 0) {
					String folder = fname.substring(0, pos);

					if(folder.length() > 0) {
						folder = dirName + "/" + folder;
						File dir = new File(folder);

						if(!dir.exists())
							dir.mkdirs();
					}
				}

				// (over)write the file
				fos = new FileOutputStream(f, false);

				if(fsize == 0) {
					listener.onUpdate(taskId, stats.number, 1);
				}

				while(fsize > 0) {
					// Reads at most one buffer at a time; a 100000-byte file takes chunks of
					// 49152, 49152 and 1696.
					int toRead = fsize > buffer.length ? buffer.length : (int)fsize;

					try {
						int bytesRead = fixedRead(buffer, toRead);

						if(bytesRead > 0) {
							fos.write(buffer, 0, bytesRead);
						}

						fsize -= bytesRead;
						trans += bytesRead;
						remain -= bytesRead;

						float progress = (float)((1.0 * trans) / stats.size);
						listener.onUpdate(taskId, stats.number, progress);

						if(trans == stats.size)
							trans = 0;
					} catch(IOException e) {
						failed = true;
						break;
					}
				}

				try {
					fos.close();

					if(failed)
						break;
				} catch(IOException e) {
					failed = true;
					break;
				}

			} catch(IOException e) {
				failed = true;
				break;
			}
		}

		// Streams close on both success and failure before the result is reported.
		closeStreams();

		listener.onProgress(taskId, failed ? -1 : 0);
		WifiShare.replyThreads.remove(taskKey);
	}
}

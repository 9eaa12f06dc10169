/*
 * Finds the box folder on the scan path that holds the item, then acts on item.encrypt. Mode 0
 * writes the whole _e file at offset 0 of the stored file and renames the result to the item's
 * file name. Mode 1 streams the stored file through DecryptingInputStream into .temp_ in 1024-byte
 * chunks. Mode 2 only renames. tempPath and progressValue, plus pendingFile in modes 0 and 2, are
 * written on this thread for the activity's handler to read once the messages arrive.
 */
package com.telletor.safebox;

import com.telletor.common.BoxFile;
import com.telletor.common.DecryptingInputStream;
import com.telletor.common.ScanManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

/**
 * Prepares one box file for opening according to its encrypt mode, and reports through the handler: 1
 * is done, 2 is failure, 3 is cancelled, 4 is progress.
 */
final class FileMoveThread extends Thread {

	final SafeBoxActivity activity;

	private final BoxFile item;

	FileMoveThread(SafeBoxActivity activity, BoxFile boxItem) {
		this.activity = activity;
		this.item = boxItem;
	}

	@Override
	public final void run() {
		// This default is also the result when the item path contains neither scan path.
		String absolutePath = ScanManager.scanPaths.get(0)
				+ "/.filesappBox";
		if (ScanManager.scanPaths.size() > 1) {
			// The match uses contains, not a prefix test, and the first path is tested first, so a
			// path containing both picks the first.
			if (item.path.contains(ScanManager.scanPaths.get(0))) {
				absolutePath = ScanManager.scanPaths.get(0)
						+ "/.filesappBox";
			} else if (item.path.contains(ScanManager.scanPaths.get(1))) {
				absolutePath = ScanManager.scanPaths.get(1)
						+ "/.filesappBox";
			}
		}

		if (item.encrypt == 0) {
			try {
				final File storedFile = new File(absolutePath + "/"
						+ item.name);
				final RandomAccessFile randomAccessFile = new RandomAccessFile(
						storedFile, "rw");
				randomAccessFile.seek(0L);

				final File e_file = new File(absolutePath + "/"
						+ item.name + "_e");
				final RandomAccessFile randomAccessFile1 = new RandomAccessFile(
						e_file, "rw");
				// The whole _e file is read into one array, and its length is cast to int, so it
				// must fit in memory and below 2^31 bytes.
				final byte buffer[] = new byte[(int) randomAccessFile1
						.length()];
				randomAccessFile1.readFully(buffer);
				randomAccessFile.write(buffer);

				randomAccessFile1.close();
				randomAccessFile.close();

				File newFile = new File(absolutePath + "/"
						+ SafeBoxActivity.getFileName(item.path));
				storedFile.renameTo(newFile);

				activity.tempPath = newFile.getAbsolutePath();
				activity.pendingFile = item;
				// In this mode progress grows by the whole file size at once, followed by one
				// progress and one done message.
				activity.progressValue += newFile.length();
				activity.handler.sendEmptyMessage(4);
				activity.handler.sendEmptyMessage(1);
			} catch (Exception exception) {
				exception.printStackTrace();
				activity.handler.sendEmptyMessage(2);
			}
		} else if (item.encrypt == 1) {
			try {
				String inputPath = absolutePath + "/" + item.name;
				final File encryptedFile = new File(inputPath);
				// Falls back to hiddenBoxFolder when the file is not in the scan-path box folder.
				if (!encryptedFile.exists())
					inputPath = ScanManager.hiddenBoxFolder + "/" + item.name;

				// Mode 1 decrypts into .temp_, and tempPath is set before copying so the handler
				// can find the file.
				String decryptPath = absolutePath + "/.temp_/"
						+ SafeBoxActivity.getFileName(item.path);
				activity.tempPath = decryptPath;

				final FileInputStream inputFile = new FileInputStream(inputPath);
				final DecryptingInputStream decryptStream = new DecryptingInputStream(
						inputFile);
				final FileOutputStream tmpFile = new FileOutputStream(decryptPath);
				byte buffer[] = new byte[1024];
				int i = decryptStream.read(buffer);
				// Setting activity.idle stops the loop early; the partly written temp file is
				// closed and message 3 is sent in place of 1.
				while (i != -1 && !activity.idle) {
					tmpFile.write(buffer, 0, i);
					activity.progressValue += i;
					activity.handler.sendEmptyMessage(4);
					i = decryptStream.read(buffer);
				}
				inputFile.close();
				decryptStream.close();
				tmpFile.close();

				if (!activity.idle) {
					activity.handler.sendEmptyMessage(1);
				} else {
					activity.handler.sendEmptyMessage(3);
				}
			} catch (Exception exception1) {
				exception1.printStackTrace();
				activity.handler.sendEmptyMessage(2);
			}
		} else if (item.encrypt == 2) {
			try {
				File oldFile = new File(absolutePath + "/" + item.name);
				File newFile = new File(absolutePath + "/"
						+ SafeBoxActivity.getFileName(item.path));
				// A failed rename reports 2 without touching tempPath, pendingFile or
				// progressValue.
				boolean isSuccess = oldFile.renameTo(newFile);
				if (isSuccess) {
					activity.tempPath = newFile.getAbsolutePath();
					activity.pendingFile = item;
					activity.progressValue += newFile.length();
					activity.handler.sendEmptyMessage(4);
					activity.handler.sendEmptyMessage(1);
				} else {
					activity.handler.sendEmptyMessage(2);
				}
			} catch (Exception exception2) {
				exception2.printStackTrace();
				activity.handler.sendEmptyMessage(2);
			}
		}
	}
}

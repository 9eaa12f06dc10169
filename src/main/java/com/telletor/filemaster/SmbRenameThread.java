/*
 * Renames an SMB file to newName in the fragment's current directory on a worker thread, then
 * reloads the listing; a failure sends message 10 to smbHandler.
 */
package com.telletor.filemaster;

import jcifs.smb.SmbFile;

final class SmbRenameThread extends Thread {
	final RenameOkListener	listener;
	private final String	newName;
	private final SmbFile	file;

	SmbRenameThread(RenameOkListener listener, String newName, SmbFile file) {
		super();
		this.listener = listener;
		this.newName = newName;
		this.file = file;
	}

	@Override
	public final void run() {
		try {
			// newName is appended straight to currentDir's text, with no separator added.
			SmbFile newFile = new SmbFile(listener.fragment.currentDir.toString() + newName);
			file.renameTo(newFile);
			listener.fragment.loadFiles();
		} catch (Exception e) {
			e.printStackTrace();
			listener.fragment.smbHandler.sendEmptyMessage(10);
		}
	}
}

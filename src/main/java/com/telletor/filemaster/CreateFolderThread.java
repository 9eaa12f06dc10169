/*
 * Background thread that creates an SMB folder inside the fragment's currentDir and then reloads
 * the fragment's listing on the same thread.
 */
package com.telletor.filemaster;

import jcifs.smb.SmbFile;

final class CreateFolderThread extends Thread {
	final CreateFolderOkListener	listener;
	private final String			name;

	CreateFolderThread(CreateFolderOkListener listener, String folderName) {
		super();
		this.listener = listener;
		this.name = folderName;
	}

	@Override
	public final void run() {
		try {
			// The name is appended to currentDir's string as is, with no separator added. Any
			// exception skips the reload and sends message 12 to smbHandler.
			SmbFile folder = new SmbFile(listener.fragment.currentDir.toString() + name);
			folder.mkdir();
			listener.fragment.loadFiles();
		} catch (Exception e) {
			e.printStackTrace();
			listener.fragment.smbHandler.sendEmptyMessage(12);
		}
	}
}

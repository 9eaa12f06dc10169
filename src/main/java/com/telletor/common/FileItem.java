/*
 * Captures a local or SMB file's path, name, size, modified time and directory flag, filled once
 * by the matching constructor, with sourceType recording which constructor built it.
 */
package com.telletor.common;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

import jcifs.smb.SmbFile;

public final class FileItem implements Serializable {

	public String path = null;
	public String name = null;
	public long size = 0;
	public boolean isDirectory = false;
	public int extraCount = 0;
	// 0 = local file, 1 = SMB file
	public int sourceType = 0;
	public Date modified = null;

	public FileItem(File localFile) {
		path = localFile.getAbsolutePath();
		name = localFile.getName();
		size = localFile.length();
		modified = new Date(localFile.lastModified());
		isDirectory = localFile.isDirectory();
		sourceType = 0;
	}

	public FileItem(SmbFile sambaFile) {
		path = sambaFile.toString();
		name = sambaFile.getName();
		sourceType = 1;
		// For SMB entries a directory is recognised only by the trailing slash on its name.
		isDirectory = name.endsWith("/");
		// If reading size or time throws, the trace is printed and any field not yet set keeps its
		// default, 0 size or null modified.
		try {
			size = sambaFile.length();
			modified = new Date(sambaFile.lastModified());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

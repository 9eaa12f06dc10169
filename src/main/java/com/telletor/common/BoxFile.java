package com.telletor.common;

import android.graphics.Bitmap;

/**
 * One row of the safe box table: the original path, the folder row it sits under, the md5 name it
 * is stored as, its size, type (1 folder, 0 file), how it is stored (encrypt: 2 renamed, 1 byte
 * shifted, 0 header moved to a "_e" side file; 1 as in the table's default), a thumbnail and the
 * time it was added in seconds. destDir, when set, is a folder to create before restoring.
 */
public final class BoxFile {
	public int id = 0;
	public String path = null;
	public String parentPath = null;
	public String name = null;
	public long fileSize = 0L;
	public int type = 0;
	public int encrypt = 1;
	public Bitmap thumb = null;
	public int time = 0;
	public String destDir = null;

	public final boolean isDirectory() {
		return type == 1;
	}

	public final boolean isEncrypted() {
		return encrypt == 1;
	}
}

package com.telletor.common;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

public final class SmbImageDownloader extends BaseImageDownloader {
	public SmbImageDownloader(Context ctx) {
		super(ctx);
	}

	protected final InputStream getStreamFromOtherSource(String path,
			Object extra) throws IOException {
		if ((path != null) && (path.startsWith("smb://"))) {
			return new SmbFileInputStream(new SmbFile(path));
		}
		return super.getStreamFromOtherSource(path, extra);
	}
}

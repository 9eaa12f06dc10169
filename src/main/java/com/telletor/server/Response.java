package com.telletor.server;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

/**
 * An HTTP answer of HttpServer: status line text such as "200 OK", MIME type, body and extra
 * headers. A file named by tempFilePath is deleted once the answer has been sent.
 */
public final class Response {
	String status;
	String mimeType;
	InputStream data;
	long length = -1; // body length when known, else taken from a Content-Length header
	Properties header = new Properties();
	public String tempFilePath = null;

	public Response(HttpServer server, String status, String mimeType, InputStream data) {
		this.status = status;
		this.mimeType = mimeType;
		this.data = data;
	}

	public Response(HttpServer server, String status, String mimeType, String txt) {
		this.status = status;
		this.mimeType = mimeType;
		try {
			byte[] bytes = txt.getBytes("UTF-8");
			this.data = new ByteArrayInputStream(bytes);
			this.length = bytes.length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public final void addHeader(String name, String value) {
		header.put(name, value);
	}
}

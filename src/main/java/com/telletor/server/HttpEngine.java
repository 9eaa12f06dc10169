/*
 * Adapts NanoHTTPD to HttpServer. The session form of serve fixes the content type of multipart
 * requests, then NanoHTTPD parses the body and calls the older map form. That form saves uploads,
 * copies headers and parameters into Properties for the owner's serve, and turns the owner's
 * Response into a NanoHTTPD response.
 */
package com.telletor.server;

import java.io.FilterInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import fi.iki.elonen.NanoHTTPD;

/**
 * The NanoHTTPD server under HttpServer: hands the parsed request to HttpServer.serve as
 * Properties and sends its answer back, fixed length when the length is known, else chunked.
 */
final class HttpEngine extends NanoHTTPD {
	final HttpServer owner;

	HttpEngine(HttpServer server, int port) {
		super(port);
		owner = server;
	}

	@Override
	public final Response serve(IHTTPSession session) {
		// browsers send multipart file names as UTF-8 without naming a charset
		Map<String, String> headers = session.getHeaders();
		String type = headers.get("content-type");

		// A multipart type with no charset gets one appended, e.g. "multipart/form-data;
		// boundary=x" becomes "multipart/form-data; boundary=x; charset=UTF-8"; a type naming any
		// charset is left as is.
		if (type != null && type.toLowerCase(Locale.US).startsWith("multipart/")
				&& type.toLowerCase(Locale.US).indexOf("charset") == -1)
			headers.put("content-type", type + "; charset=UTF-8");

		// The header is changed before this call, because the call is what parses the body and
		// then reaches the map form below.
		return super.serve(session);
	}

	@Override
	@SuppressWarnings("deprecation")
	public final Response serve(String uri, Method method,
			Map<String, String> headers, Map<String, String> parms,
			Map<String, String> files) {
		// Uploads are copied before the owner's serve runs, so they are already in place when it
		// answers.
		if (!files.isEmpty())
			owner.saveUploads(uri, parms, files);

		Properties header = new Properties();

		// Properties rejects null values, so null entries are skipped.
		for (Map.Entry<String, String> entry : headers.entrySet())
			if (entry.getValue() != null)
				header.put(entry.getKey(), entry.getValue());

		Properties parameters = new Properties();

		// The raw query string that NanoHTTPD stores under this key is left out.
		for (Map.Entry<String, String> entry : parms.entrySet())
			if (entry.getValue() != null
					&& !entry.getKey().equals("NanoHttpd.QUERY_STRING"))
				parameters.put(entry.getKey(), entry.getValue());

		com.telletor.server.Response res = owner.serve(uri, method.name(),
				header, parameters);

		return toNanoResponse(res);
	}

	private static Response toNanoResponse(final com.telletor.server.Response res) {
		// The code is the first three characters of the status text, e.g. "206 Partial Content"
		// gives 206; a code NanoHTTPD does not know falls back to 500.
		Response.IStatus status = Response.Status.lookup(Integer.parseInt(res.status
				.substring(0, 3)));

		if (status == null)
			status = Response.Status.INTERNAL_ERROR;

		String mime = res.mimeType;
		long length = res.length;

		for (Enumeration keys = res.header.keys(); keys.hasMoreElements();) {
			String name = (String) keys.nextElement();

			if (name.equalsIgnoreCase("content-type"))
				mime = res.header.getProperty(name);
			else if (name.equalsIgnoreCase("content-length") && length < 0)
				length = Long.parseLong(res.header.getProperty(name).trim());
		}

		InputStream data = res.data;

		if (res.tempFilePath != null) {
			// NanoHTTPD closes the body after sending it; the temp file goes with it
			data = new FilterInputStream(data) {
				@Override
				public void close() throws IOException {
					super.close();
					new File(res.tempFilePath).delete();
				}
			};
		}

		// A known length, e.g. 5 for the UTF-8 bytes of "hello", gives a fixed-length response; -1
		// sends it chunked.
		Response nano = length >= 0 ? newFixedLengthResponse(status, mime, data,
				length) : newChunkedResponse(status, mime, data);

		for (Enumeration keys = res.header.keys(); keys.hasMoreElements();) {
			String name = (String) keys.nextElement();

			// Content-Type and Content-Length were already used above, so they are not added
			// again.
			if (!name.equalsIgnoreCase("content-type")
					&& !name.equalsIgnoreCase("content-length"))
				nano.addHeader(name, res.header.getProperty(name));
		}

		return nano;
	}
}

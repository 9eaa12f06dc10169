package com.telletor.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import fi.iki.elonen.NanoHTTPD;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

/**
 * HTTP server on port 5555 with the calls of a NanoHTTPD 1.x server: the constructor starts
 * listening, subclasses answer serve(uri, method, header, parms) and may hand a request on to
 * serveFile. Header names arrive in lower case. The HTTP work is done by NanoHTTPD 2.3.1
 * (HttpEngine); files uploaded as multipart form data are saved into the folder of the URI before
 * serve is called.
 */
public abstract class HttpServer {
	protected File rootDir = null;
	protected boolean running = false;
	private final HttpEngine engine;

	public HttpServer() throws IOException {
		engine = new HttpEngine(this, 5555);
		engine.start();
		running = true;
	}

	public final void setRootDir(File dir) {
		rootDir = dir;
	}

	public final void stopServer() {
		engine.stop();
		running = false;
	}

	protected abstract Response serve(String uri, String method,
			Properties header, Properties parms);

	/**
	 * Percent-encodes a path for use in a link, keeping the slashes.
	 */
	public final String encodeUri(String uri) {
		String newUri = "";
		StringTokenizer st = new StringTokenizer(uri, "/ ", true);

		while (st.hasMoreTokens()) {
			String tok = st.nextToken();

			if (tok.equals("/"))
				newUri += "/";
			else if (tok.equals(" "))
				newUri += "%20";
			else {
				try {
					newUri += URLEncoder.encode(tok, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

		return newUri;
	}

	/**
	 * Serves a file below root, or a file of an SMB share for a URI of the form /smb=host/path,
	 * with its MIME type and single byte range requests.
	 */
	protected final Response serveFile(String uri, Properties header, File root) {
		try {
			if (uri.startsWith("/smb=")) {
				SmbFile smbFile = new SmbFile("smb://" + uri.substring(5));

				if (!smbFile.isFile())
					return new Response(this, "404 Not Found", "text/plain",
							"Error 404, file not found.");

				return serveStream(smbFile.getName(), smbFile.length(),
						new SmbFileInputStream(smbFile), header);
			}

			if (root == null || !root.isDirectory())
				return new Response(this, "500 Internal Server Error", "text/plain",
						"INTERNAL ERROR: serveFile(): given homeDir is not a directory.");

			File file = new File(root, uri);

			if (!isUnderRoot(file))
				return new Response(this, "403 Forbidden", "text/plain",
						"FORBIDDEN: Won't serve ../ for security reasons.");

			if (!file.isFile())
				return new Response(this, "404 Not Found", "text/plain",
						"Error 404, file not found.");

			return serveStream(file.getName(), file.length(),
					new FileInputStream(file), header);
		} catch (IOException e) {
			return new Response(this, "403 Forbidden", "text/plain",
					"FORBIDDEN: Reading file failed.");
		}
	}

	private Response serveStream(String name, long size, InputStream in,
			Properties header) throws IOException {
		String mime = NanoHTTPD.getMimeTypeForFile(name);
		long start = 0, end = size - 1;
		boolean partial = false;
		String range = header.getProperty("range");

		// "bytes=start-" or "bytes=start-end"; other forms get the whole file
		if (range != null && range.startsWith("bytes=") && range.indexOf('-') > 6) {
			int minus = range.indexOf('-');

			try {
				start = Long.parseLong(range.substring(6, minus).trim());
				String last = range.substring(minus + 1).trim();

				if (last.length() > 0)
					end = Math.min(Long.parseLong(last), size - 1);

				partial = true;
			} catch (NumberFormatException e) {
				start = 0;
				end = size - 1;
			}
		}

		Response res;

		if (partial && (start >= size || start > end)) {
			in.close();
			res = new Response(this, "416 Requested Range Not Satisfiable",
					"text/plain", "");
			res.addHeader("Content-Range", "bytes */" + size);
			return res;
		}

		if (partial) {
			long skip = start;

			while (skip > 0) {
				long n = in.skip(skip);

				if (n <= 0)
					break;

				skip -= n;
			}

			res = new Response(this, "206 Partial Content", mime, in);
			res.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + size);
		} else {
			res = new Response(this, "200 OK", mime, in);
		}

		res.length = end - start + 1;
		res.addHeader("Accept-Ranges", "bytes");
		return res;
	}

	/**
	 * Copies the uploaded temp files into the folder of the URI (the part before its last '/'),
	 * each under the client's file name, which the form field's parameter holds.
	 */
	final void saveUploads(String uri, Map<String, String> parms,
			Map<String, String> files) {
		if (rootDir == null)
			return;

		String dir = rootDir.getAbsolutePath();
		int pos = uri.lastIndexOf('/');

		if (pos > 0)
			dir += uri.substring(0, pos);

		for (Map.Entry<String, String> entry : files.entrySet()) {
			String name = parms.get(entry.getKey());

			if (name == null)
				continue;

			// some browsers send the whole client path
			name = name.substring(Math.max(name.lastIndexOf('/'),
					name.lastIndexOf('\\')) + 1);
			File dest = new File(dir, name);

			if (name.length() == 0 || !isUnderRoot(dest))
				continue;

			try {
				copyFile(new File(entry.getValue()), dest);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static void copyFile(File src, File dest) throws IOException {
		InputStream in = new FileInputStream(src);

		try {
			FileOutputStream out = new FileOutputStream(dest);

			try {
				byte[] buf = new byte[16384];
				int n;

				while ((n = in.read(buf)) > 0)
					out.write(buf, 0, n);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Returns true if the file resolves to the root directory or to a
	 * location below it.
	 */
	protected final boolean isUnderRoot(File file) {
		try {
			String root = rootDir.getCanonicalPath();
			String path = file.getCanonicalPath();
			String prefix = root.endsWith(File.separator) ? root : root + File.separator;
			return path.equals(root) || path.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
}

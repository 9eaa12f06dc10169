/*
 * Serves a directory tree over HTTP on top of HttpServer. A GET for a folder under the root, or
 * for a path starting with /index.htm, returns an HTML page built from cached asset pieces plus
 * generated table rows, and a path under /rfiles/ streams a bundled asset chosen by device
 * country; any other request goes to serveFile. A POST carries an op parameter that deletes,
 * creates, renames or downloads entries relative to the folder of the request URI, and each path
 * is checked with isUnderRoot before use. One static instance is kept: start replaces it, shutdown
 * stops and clears it, and isRunning reports on it.
 */
package com.telletor.server;

import android.content.Context;
import android.util.Log;

import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;
import com.telletor.filemaster.FileArchiver;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * HTTP server that lets a browser list, download, rename, create and delete files.
 */
public final class FileShareServer extends HttpServer {

	/**
	 * Page pieces read once from assets and shared by all instances: the head, a tail for most
	 * browsers and a tail for agents containing msie.
	 */
	private static String pageHead = null;
	private static String pageTail = null;
	private static String pageTailIe = null;
	public static FileShareServer instance = null;
	/**
	 * Context passed to the delete helpers and to the analytics call; nothing in this class sets
	 * it.
	 */
	public static Context appContext = null;
	

	/**
	 * With one scan path, the root is that path. With several, e.g. /storage/emulated/0 and
	 * /storage/sdcard1, the parents are /storage/emulated and /storage, so the root is /storage/.
	 * With no scan paths, no root is set here.
	 */
	private FileShareServer() throws IOException {
		super();
		
		if(ScanManager.scanPaths.size() == 1) {
			super.setRootDir(new File(ScanManager.scanPaths.get(0)+"/").getAbsoluteFile());
		} else if(ScanManager.scanPaths.size() > 1) {
			
			String path = parentPath(ScanManager.scanPaths.get(0));
			
			for(int i = 1; i < ScanManager.scanPaths.size(); i++) {
				String parent = parentPath(ScanManager.scanPaths.get(i));
				// Strict less-than keeps the earlier path when lengths tie.
				if(parent.length() < path.length()) {
					path = parent;
				}
			}
			
			// serve the shortest parent directory among the scan paths
			super.setRootDir(new File(path+"/").getAbsoluteFile());
		}
	}

	/**
	 * Builds the whole page: the cached head, then the rows from listDirectory when uri is
	 * non-null, then the tail picked by msie.
	 */
	private Response renderPage(String uri, boolean msie) {
		
		// The fields become non-null before any read, so this loading block runs only on the first
		// call.
		if (pageHead == null || pageTail == null || pageTailIe == null) {
			pageHead = "";
			pageTail = "";
			pageTailIe = "";
			int len = 0;
			byte[] buf = null;
			try {
				InputStream localInputStream = ScanManager.assetManager
						.open("www/r0.dat");
				// Each asset is read in one call sized by available(); its text is appended only
				// if that call returns the full length, otherwise that piece stays empty.
				len = localInputStream.available();
				buf = new byte[len];
				if (localInputStream.read(buf, 0, len) == len)
					pageHead += (new String(buf));
				localInputStream.close();

				localInputStream = ScanManager.assetManager.open("www/r1.dat");
				len = localInputStream.available();
				buf = new byte[len];
				String headPart = "";
				if (localInputStream.read(buf, 0, len) == len)
					headPart += (new String(buf));
				localInputStream.close();
				// r0 and r1 are joined into the head, while r2 and r3 are the two alternative
				// tails.
				pageHead += headPart;

				localInputStream = ScanManager.assetManager.open("www/r2.dat");
				len = localInputStream.available();
				buf = new byte[len];
				if (localInputStream.read(buf, 0, len) == len)
					pageTail += (new String(buf));
				localInputStream.close();

				localInputStream = ScanManager.assetManager.open("www/r3.dat");
				len = localInputStream.available();
				buf = new byte[len];
				if (localInputStream.read(buf, 0, len) == len)
					pageTailIe += (new String(buf));
				localInputStream.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String myPage = pageHead;
		if (uri != null)
			myPage += listDirectory(uri);
		if (msie)
			myPage += pageTailIe;
		else
			myPage += pageTail;
		Response res = new Response(this, "200 OK", "text/html; charset=UTF-8",
				myPage);
		res.addHeader("Accept-Ranges", "bytes"); // Announce that the file server
		// accepts partial content requests
		return res;

	}

	/**
	 * Starts the HTTP file share server
	 */
	public static boolean start() {
		// Any previous instance is stopped before a new one is made; the result is false if
		// construction throws.
		if (instance != null)
			instance.stopServer();

		boolean result = true;
		try {
			instance = new FileShareServer();
			Log.e("HTTP", "Start http server on port 5555");
		} catch (final Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Writes the given files into destZip through FileArchiver; any exception is printed and
	 * reported as false, so the caller can discard the archive.
	 */
	private static boolean zipFiles(File destZip, List files) {
		FileArchiver zipArchive = new FileArchiver();
		try {
			zipArchive.zipFiles(files, destZip);
			return true;
		} catch ( Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Shuts down the HTTP file share server
	 */
	public static void shutdown() {
		// Does nothing when no instance exists.
		if (instance != null) {
			instance.stopServer();
			instance = null;
			Log.e("HTTP", "Stop http server");
		}
	}

	/**
	 * Returns only the table rows, or an empty string when the folder is missing or outside the
	 * root; path is taken relative to rootDir.
	 */
	private String listDirectory(String path) {
		StringBuffer listing = new StringBuffer();
		File dir = new File(rootDir, path);
		if (!dir.exists() || !isUnderRoot(dir)) {
			return "";
		}
		List fileEntries = new ArrayList();
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			// Names starting with a dot are hidden, and at the top level entries the app cannot
			// write are also left out.
			if (files[i].getName().startsWith("."))
				continue;
			if (path.equals("/") && !files[i].canWrite())
				continue;
			FileEntry entry = new FileEntry(FileShareServer.this);
			entry.lastModified = files[i].lastModified();
			entry.name = files[i].getName();
			if (files[i].isDirectory()) {
				entry.isFile = false;
				entry.size = 0;
			} else {
				entry.isFile = true;
				entry.size = files[i].length();
			}
			fileEntries.add(entry);
		}
		// Folders come before files, and each group is ordered by name ignoring case, e.g. b/, Z/,
		// a.txt, B.txt.
		Collections.sort(fileEntries, new FileEntryComparator());

		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		// Alternates row styling: the first row gets no class, the second gets class odd, and so
		// on.
		int stripe = 0;
		for (int i = 0; i < fileEntries.size(); i++) {
			FileEntry entry = (FileEntry) fileEntries.get(i);
			long size = entry.size;
			String date = fmt.format(entry.lastModified);
			String name = entry.name;
			String imgTag = "";
			String span = "";
			String imagePath = "";
			if (imagePath.startsWith("/tMp.")) {
				imgTag = String.format(" class=\"imagebig\"", new Object[0]);
				span = String.format("<span><img src=\"%s\" alt=\"big\"/></span>", "");
			}
			String target = "";
			// Folders get a trailing slash so their link resolves into the folder, plus the
			// directory icon and no size; only files get target=_blank.
			if (entry.isFile == false) {
				size = 0;
				name += "/";
				imagePath = "/rfiles/image/fileicon/directory.png";
			} else {
				imagePath = "/rfiles/image/fileicon/";
				// The icon comes from the text after the last dot, lowercased and tested with
				// endsWith in the order below, so the first matching branch wins: report.PDF gives
				// pdf.png, clip.MKV gives mp4.png, and a name without a dot gives unknown.png.
				int i_ext = name.lastIndexOf('.');
				if (i_ext != -1) {
					String ext = name.substring(i_ext + 1).toLowerCase();
						if (ext.endsWith("pdf"))
						imagePath += "pdf.png";
						else if (ext.endsWith("zip") || ext.endsWith("rar"))
						imagePath += "zip.png";
						else if (ext.endsWith("xls") || ext.endsWith("xlsx")
								|| ext.endsWith("xlsm"))
						imagePath += "xls.png";
						else if (ext.endsWith("mp3"))
						imagePath += "mp3.png";

						else if (ext.endsWith("mp4")
								|| ext.endsWith("3gp")
								|| ext.endsWith("m3u8")
								|| ext.endsWith("wma")
								|| ext.endsWith("avi")
								|| ext.endsWith("m4v")
								|| ext.endsWith("mpg")
								|| ext.endsWith("rmvb")
								|| ext.endsWith("rm")
								|| ext.endsWith("mov")
								|| ext.endsWith("3gp2")
								|| ext.endsWith("3gpp")
								|| ext.endsWith("amv")
								|| ext.endsWith("flv")
								|| ext.endsWith("f4v")
								|| ext.endsWith("mkv")
								|| ext.endsWith("mov")
								|| ext.endsWith("moov")
								|| ext.endsWith("mp2v")
								|| ext.endsWith("mpeg")
								|| ext.endsWith("mpeg1")
								|| ext.endsWith("mpeg2")
								|| ext.endsWith("mpeg4")
								|| ext.endsWith("ts")
								|| ext.endsWith("tts")
								|| ext.endsWith("vob")
								|| ext.endsWith("webm")
								|| ext.endsWith("wm")
								|| ext.endsWith("wmv")) {
						imagePath += "mp4.png";
					} else if (ext.endsWith("mp3") || ext.endsWith("m3u")
							|| ext.endsWith("m4a"))
						imagePath += "mp3.png";
					else if (ext.endsWith("jpeg") || ext.endsWith("jpg")
							|| ext.endsWith("gif") || ext.endsWith("png")
							|| ext.endsWith("bmp")) {
						imagePath += "jpg.png";
					} else if (ext.endsWith("doc") || ext.endsWith("docx")
							|| ext.endsWith("docm"))
						imagePath += "doc.png";
					else if (ext.endsWith("txt") || ext.endsWith("c")
							|| ext.endsWith("cpp") || ext.endsWith("cxx")
							|| ext.endsWith("h") || ext.endsWith("hpp")
							|| ext.endsWith("cc") || ext.endsWith("hh")
							|| ext.endsWith("sql") || ext.endsWith("js")
							|| ext.endsWith("php") || ext.endsWith("vbs")
							|| ext.endsWith("xml") || ext.endsWith("java")
							|| ext.endsWith("log") || ext.endsWith("text")
							|| ext.endsWith("htm") || ext.endsWith("html"))
						imagePath += "txt.png";
					else if (ext.endsWith("ppt") || ext.endsWith("pptx")
							|| ext.endsWith("pptm"))
						imagePath += "ppt.png";
					else if (ext.endsWith("rtf"))
						imagePath += "rtf.png";
					else if (ext.endsWith("apk"))
						imagePath += "app.png";
					else
						imagePath += "unknown.png";
				} else {
					imagePath += "unknown.png";
				}
				target = " target=\"_blank\"";

			}
			String sizeStr = "";
			// Zero (a folder or an empty file) shows nothing, and sizes under 1024 are shown in
			// bytes; for example, 1536 becomes 1.5 KB and 5242880 becomes 5.0 MB.
			if (size == 0) {
				sizeStr = "";
			} else if (size < 1024) {
				sizeStr = String.format("%d B", new Object[] { Long.valueOf(size) });
			} else if (size < 1048576) {
				sizeStr = String.format("%.1f KB",
						new Object[] { Double.valueOf(size / 1024.0D) });
			} else {
				sizeStr = String.format("%.1f MB",
						new Object[] { Double.valueOf(size / 1024.0D / 1024.0D) });
			}
			// names go into the page as text, as attribute values and as strings of the handlers
			String htmlName = escapeHtml(entry.name);
			// Backslashes are doubled and single quotes escaped before HTML escaping, so it's
			// becomes it\'s and then it\&#39;s; the browser decodes the attribute back to it\'s,
			// which the script reads as it's.
			String scriptName = escapeHtml(entry.name.replace("\\", "\\\\").replace("'", "\\'"));
			String downloadCell = "";
			downloadCell = String.format("<td><div align=\"left\"><input type=\"image\" width=\"20\" height=\"20\" src=\"/rfiles/image/download.png\" onclick=\"downfile('%s');\" title=\"%s\"/></div></td>",
					new Object[] { scriptName, "Download", "" });

			// Fifteen arguments fill the row in order: stripe class, checkbox value, href, target,
			// image class, icon, label, span, date, size, download cell, then the rename and
			// delete handlers with their titles.
			listing.append(String
					.format("<tr %s>\n<th height=\"24\" scope=\"row\"><div align=\"left\"><input type='checkbox' name='selfiles' value='%s' onclick=\"clickfile(this);\"/>&nbsp;<a href=\"%s\"%s%s><img src=\"%s\" class=\"imgbt\"/>%s%s</a></div></th>\n<td><div align=\"right\">%s</div></td>\n<td><div align=\"right\">%s</div></td>%s<td><div align=\"center\"><input type=\"image\" width=\"20\" height=\"20\" src=\"/rfiles/image/rename.png\" onclick=\"renamefile('%s');\" title=\"%s\"/></div></td>\n<td><div align=\"right\"><input type=\"image\" width=\"20\" height=\"20\" src=\"/rfiles/image/delete.png\" onclick=\"deletefile('%s');\" title=\"%s\"/></div></td>\n</tr>\n",
							new Object[] {
									stripe++ % 2 == 0 ? "" : "class=\"odd\"",
									htmlName, encodeUri(name), target, imgTag,
									imagePath, htmlName, span, date,
									size == 0 ? "" : sizeStr, downloadCell,
									scriptName, "Rename", scriptName, "Delete" }));
		}
		return listing.toString();
	}

	/**
	 * Ampersands are replaced first so the entities added by the later replacements are not
	 * escaped again.
	 */
	private static String escapeHtml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

	/**
	 * True only when an instance exists and its running flag is set.
	 */
	public static boolean isRunning() {
		if (instance == null || instance.running == false)
			return false;
		else
			return true;
	}

	/**
	 * Returns the part of the path before the last '/', or an empty string
	 * if the path contains no '/'.
	 */
	private static String parentPath(String path) {
		// For example, /storage/emulated/0 gives /storage/emulated, and /sdcard/ gives /sdcard.
		int pos = path.lastIndexOf('/');
		if (pos != -1)
			return path.substring(0, pos);
		else 
			return "";
	}

	/**
	 * GET serves assets or listings and POST runs the op; any other method, or a GET not handled
	 * above, falls through to serveFile at the end.
	 */
	@Override
	protected final Response serve(String uri, String method, Properties header,
			Properties parms) {
		String browser = header.getProperty("user-agent");
		Response res = null;
		boolean isListing = false;
		if (method.equalsIgnoreCase("GET")) {
			File req = new File(rootDir, uri);
			
			if (uri.startsWith("/rfiles/")) {
				try {

					// Each LANG in the asset path is replaced by device country: CN gives hans, TW
					// gives hant and any other country gives eng, so /rfiles/LANG/a.js on a TW
					// device opens www/rfiles/hant/a.js.
					String lc = Locale.getDefault().getCountry();
					InputStream localInputStream=null;
					String name="";
					if(lc.equalsIgnoreCase("CN")){
						name = "www"+uri;
						name = name.replace("LANG", "hans");
					}else if(lc.equalsIgnoreCase("TW")){
						name = "www"+uri;
						name = name.replace("LANG", "hant");
					}else{
						name = "www"+uri;
						name = name.replace("LANG", "eng");
					}
					// Any failure to open the asset answers 403.
					localInputStream = ScanManager.assetManager.open(name);
					res = new Response(this, "200 OK",
							"application/octet-stream", localInputStream);
					
					return res;
				} catch (IOException e) {
					return new Response(this, "403 Forbidden", "text/plain",
							"FORBIDDEN: Reading file failed.");
				}
			}

			// A listing is sent for an existing folder under the root, or for any URI starting
			// with /index.htm in any case, which is cut back to its last slash: /INDEX.HTML
			// becomes /.
			isListing = req.isDirectory() && isUnderRoot(req);
			if (uri.toLowerCase().startsWith("/index.htm")) {
				uri = uri.substring(0, uri.lastIndexOf("/") + 1);
				isListing = true;
			}

			if (isListing) {
				if (browser != null
						&& browser.toLowerCase().indexOf("msie") != -1) {
					res = renderPage(uri, true);
					return res;
				} else {
					res = renderPage(uri, false);
					return res;
				}
			}

		} else if (method.equalsIgnoreCase("POST")) {
			// Without op the request gets a fixed success body; with op the action runs relative
			// to the folder part of the URI.
			String op = parms.getProperty("op");

			if (op != null) {

				// folderPath is the root plus the URI up to its last slash: /Music/list.html gives
				// root/Music, while /x adds nothing because its slash sits at index 0.
				String folderPath = rootDir.getAbsolutePath();

				int pos = uri.lastIndexOf('/');
				if (pos != -1 && pos > 0)
					folderPath += uri.substring(0, pos);

				if (op.equalsIgnoreCase("del")) {

					// Every parameter whose key starts with name is one entry to delete, so
					// several can go in one request; entries failing the root checks are skipped
					// silently.
					Enumeration keys = parms.keys();
					while (keys.hasMoreElements()) {
						String key = (String) keys.nextElement();
						if (key.startsWith("name")) {
							String name = parms.getProperty(key);
							File sub = new File(folderPath + "/" + name);
							// the root itself (whose parent lies outside) is never deleted
							if (!isUnderRoot(sub) || !isUnderRoot(new File(sub, "..")))
								continue;
							// Folders go through the recursive delete and files through the
							// single-file delete, both given appContext.
							if (sub.isDirectory())
								FileUtils.deleteRecursively(appContext,
										sub.getAbsolutePath());
							else
								FileUtils.deleteFile(appContext,sub);
						}
					}
				} else if (op.equalsIgnoreCase("cf")) {
					// Creates one folder from the name parameter with mkdir, so missing parents
					// are not created and an existing folder is left as it is.
					String newName = parms.getProperty("name");
					File newDir = new File(folderPath + "/" + newName);
					if (isUnderRoot(newDir))
						newDir.mkdir();
				} else if (op.equalsIgnoreCase("rn")) {
					// Renames only when both the old and the new path lie under the root; a rename
					// that fails is ignored.
					String oldName = parms.getProperty("old");
					String newName = parms.getProperty("new");
					File oldFile = new File(folderPath + "/" + oldName);
					File newFile = new File(folderPath + "/" + newName);
					if (isUnderRoot(oldFile) && isUnderRoot(newFile))
						oldFile.renameTo(newFile);
				} else if (op.equalsIgnoreCase("dl")) {
					// Every name parameter adds one path, and a single path outside the root
					// rejects the whole request with 403 before anything is read or zipped.
					try {
						String fileName = "";
						// name offered to the browser; stays null when zipping fails
						String downloadName = null;
						File download=null;
						String zipPath=null;
						List files = new ArrayList();
						Enumeration keys = parms.keys();
						while (keys.hasMoreElements()) {
							String key = (String) keys.nextElement();
							if (key.startsWith("name")) {
								// fileName keeps the last name seen, which is the only one when a
								// single entry was requested.
								fileName = parms.getProperty(key);
								File requested = new File(folderPath + "/" + fileName);
								if (!isUnderRoot(requested))
									return new Response(this, "403 Forbidden", "text/plain",
											"FORBIDDEN: Reading file failed.");
								files.add(requested);
							}
						}

						// One regular file is sent as is under its own name; one folder is zipped
						// as name.zip and several selections as Archive.zip, each into a new
						// temporary file.
						if (files.size() == 1) {
							File sub = (File) files.get(0);
							if (sub.isFile()) {
								download = sub;
								downloadName = fileName;
							} else {
								try {
									File zipFile = File.createTempFile(".Archive", ".zip");
									zipPath=zipFile.getAbsolutePath();
									
									if(zipFiles(zipFile, files)) {
										download = new File(zipFile.getAbsolutePath()+"");
										downloadName = fileName + ".zip";
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						} else if (files.size() > 1) {
							try {
								File zipFile = File.createTempFile(".Archive", ".zip");
								zipPath=zipFile.getAbsolutePath();
								if(zipFiles(zipFile, files)) {
									download = new File(zipFile.getAbsolutePath()+"");
									downloadName = "Archive.zip";
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						
						// If a temporary archive was created but zipping failed, it is deleted and
						// the answer is 404.
						if (downloadName == null && zipPath != null) {
							new File(zipPath).delete();
							return new Response(this, "404 Not Found",
									"text/plain", "Error 404, file not found.");
						}
						

						FileInputStream fis = new FileInputStream(download);
						res = new Response(this, "200 OK",
								"application/octet-stream", fis);
						res.addHeader("Content-Type",
								"application/octet-stream");
						// The length is taken from the file on disk, which for a folder or a
						// selection is the finished archive.
						res.addHeader("Content-length", "" + download.length());
						String agent = header.getProperty("user-agent");
						if (agent != null)
							agent = agent.toLowerCase();
						// Agents containing msie or safari get the percent-encoded name in a plain
						// quoted filename; others get the filename* form with a UTF-8 charset.
						if (agent != null
								&& agent.indexOf("msie") != -1)
							res.addHeader(
									"Content-Disposition",
									"attachment; filename=\""
											+ encodeUri(downloadName) + "\"");
						else if (agent != null
								&& agent.indexOf("safari") != -1)
							res.addHeader(
									"Content-Disposition",
									"attachment; filename=\""
											+ encodeUri(downloadName) + "\"");
						else
							res.addHeader(
									"Content-Disposition",
									"attachment; filename*=UTF-8''"
											+ encodeUri(downloadName));
						res.addHeader("Location", uri);
						res.addHeader("Accept-Ranges", "bytes");
						
						// Only zipped downloads record a temporary path on the response; direct
						// file downloads leave it unset.
						if (zipPath != null)
							res.tempFilePath = zipPath;
						
						// Each download that gets this far is reported as an analytics event
						// before the response is returned.
						MobclickAgent.onEvent(appContext, "PC_DOWNLOAD_COUNT");
						return res;
					} catch (FileNotFoundException ioe) {
						return new Response(this, "404 Not Found",
								"text/plain", "Error 404, file not found.");
					}

				}

				// After del, cf, rn or an unknown op, the page is rendered again for the request
				// URI.
				if (browser != null
						&& browser.toLowerCase().indexOf("msie") != -1) {
					res = renderPage(uri, true);
				} else {

					res = renderPage(uri, false);
				}
			} else {
				res = new Response(this, "200 OK",
						"text/html; charset=UTF-8", "<html><body>{success:true}</body></html>");
			}
			return res;
		}
		// GETs that are neither assets nor listings, and other methods, are served as files from
		// rootDir.
		res = serveFile(uri, header, rootDir);
		return res;
	}


}

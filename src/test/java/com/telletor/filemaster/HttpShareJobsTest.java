package com.telletor.filemaster;

import static com.telletor.filemaster.Driver.write;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import com.telletor.iFileApp.R;
import com.telletor.server.FileShareServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** The HTTP share, switched on the 207 screen and used from a browser on localhost:5555. */
@RunWith(RobolectricTestRunner.class)
public class HttpShareJobsTest {
	/**
	 * Set by start on each test.
	 */
	File root;

	@Before
	public void wifiAt127() throws Exception {
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf(wm).setConnectionInfo(info);
	}

	@After
	public void stopServer() {
		// Frees the port for the next test's server.
		FileShareServer.shutdown();
	}

	/** The answer's status and body; conn receives the connection for its headers. */
	static byte[] request(String method, String path, String type, byte[] body, HttpURLConnection[] conn) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:5555" + path).openConnection();
		c.setRequestMethod(method);
		// A body needs output mode on and Content-Type set before it is written.
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body);
			}
		}
		// Handed out before the answer is read, so the caller can read the status and headers
		// afterwards.
		if (conn != null)
			conn[0] = c;
		// Answers of 400 and up carry their body on the error stream. That stream can be null, and
		// then an empty array is returned.
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null)
			try (InputStream i = in) {
				i.transferTo(bytes);
			}
		return bytes.toByteArray();
	}

	static String get(String path) throws Exception {
		return new String(request("GET", path, null, null, null), StandardCharsets.UTF_8);
	}

	static String form(String path, String fields, HttpURLConnection[] conn) throws Exception {
		// ISO-8859-1 maps each byte to one char, so a binary answer such as a zip survives as a
		// String.
		return new String(request("POST", path, "application/x-www-form-urlencoded",
				fields.getBytes(StandardCharsets.UTF_8), conn), StandardCharsets.ISO_8859_1);
	}

	static List<String> matches(String regex, String text) {
		List<String> found = new ArrayList<String>();
		// Collects group 1 of each match, in page order.
		for (Matcher m = Pattern.compile(regex).matcher(text); m.find();)
			found.add(m.group(1));
		return found;
	}

	/** Starts the program with Wi-Fi on; the share is on unless the toggle turned it off before. */
	HomeActivity start() throws Exception {
		HomeActivity home = Driver.home();
		root = Driver.storageRoot();
		return home;
	}

	@Test
	public void toggleStartsStopsShowsAddressAndIsKeptForTheNextLaunch() throws Exception {
		HomeActivity home = start();
		assertTrue("on by default at launch", FileShareServer.isRunning());
		Driver.openMenuEntry(home, 207);
		HttpTransferFragment screen = (HttpTransferFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		Driver.waitUntil("address shown", () -> "http://127.0.0.1:5555".contentEquals(screen.ipText.getText()));

		// The same button turns the share off here and on again on the second screen.
		screen.rootView.findViewById(R.id.btn_openorclose).performClick();
		assertFalse(FileShareServer.isRunning());
		// With the server stopped, the connection is refused.
		try {
			get("/");
			fail("still answering");
		} catch (ConnectException expected) {
		}
		assertEquals(View.INVISIBLE, screen.ipText.getVisibility());

		// A second start reads the stored toggle and leaves the server off.
		HomeActivity again = start();
		assertFalse("kept off at the next launch", FileShareServer.isRunning());
		Driver.openMenuEntry(again, 207);
		HttpTransferFragment screen2 = (HttpTransferFragment) again.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		screen2.rootView.findViewById(R.id.btn_openorclose).performClick();
		Driver.waitUntil("address shown", () -> "http://127.0.0.1:5555".contentEquals(screen2.ipText.getText()));
		assertTrue(get("/").contains("<table>"));
		// Turning the share on stores 1201 under HTTPSERVER.
		assertEquals(1201, again.getSharedPreferences("HTTPSERVER", 0).getInt("HTTPSERVER", 0));
	}

	@Test
	public void browserGetsTheFolderPageWithWorkingLinksAndNothingOutsideTheRoot() throws Exception {
		start();
		write(new File(root, "Docs/a.txt"), "alpha");
		write(new File(root, "note.txt"), "top");
		String page = get("/");
		List<String> links = matches("<a href=\"([^\"]+)\"", page);
		assertTrue(links.toString(), links.contains("Docs/") && links.contains("note.txt"));
		// Links are relative and resolve against the page's path.
		assertEquals("top", get("/note.txt"));
		String docs = get("/Docs/");
		assertTrue(matches("<a href=\"([^\"]+)\"", docs).contains("a.txt"));
		assertEquals("alpha", get("/Docs/a.txt"));
		// Each /rfiles/ resource the page loads answers 200 with a body.
		for (String src : matches("src=\"(/rfiles/[^\"]+)\"", page)) {
			HttpURLConnection[] c = new HttpURLConnection[1];
			assertTrue(src, request("GET", src, null, null, c).length > 0 && c[0].getResponseCode() == 200);
		}
		// the page's texts in the languages the code picks
		assertTrue(get("/rfiles/LANG/lang.js").contains("New folder"));
		// The default locale is restored in finally, so a failure leaves later tests unchanged.
		Locale shown = Locale.getDefault();
		try {
			Locale.setDefault(Locale.CHINA);
			assertTrue(get("/rfiles/LANG/lang.js").contains("\u65b0\u5efa\u6587\u4ef6\u5939"));
			Locale.setDefault(Locale.TAIWAN);
			assertTrue(get("/rfiles/LANG/lang.js").contains("\u65b0\u589e\u8cc7\u6599\u593e"));
		} finally {
			Locale.setDefault(shown);
		}
		// A file beside the root, outside the share.
		File outside = write(new File(root.getParentFile(), "secret.txt"), "secret");
		// Paths that climb above the root get 403 and none of the file's text.
		for (String path : new String[] { "/../", "/../" + outside.getName() }) {
			HttpURLConnection[] c = new HttpURLConnection[1];
			String answer = new String(request("GET", path, null, null, c), StandardCharsets.UTF_8);
			assertEquals(path, 403, c[0].getResponseCode());
			assertFalse(answer.contains("secret"));
		}
		// A folder creation posted above the root makes nothing there.
		assertFalse(form("/../", "op=cf&name=made", null).contains(outside.getName()));
		assertFalse(new File(root.getParentFile(), "made").exists());
		// a name with markup and quotes is shown as text, not taken for the page's markup or script
		write(new File(root, "x'<b>\".txt"), "odd");
		String odd = get("/");
		assertFalse(odd, odd.contains("<b>") || odd.contains("('x'"));
	}

	@Test
	public void browserDownloadsAFileAndSeveralItemsOrAFolderAsOneZip() throws Exception {
		start();
		write(new File(root, "Box/a.txt"), "alpha");
		write(new File(root, "Box/b.txt"), "beta");
		HttpURLConnection[] c = new HttpURLConnection[1];
		// A single name answers with the file's bytes, and Content-Disposition carries its name.
		assertEquals("alpha", form("/Box/", "op=dl&name=a.txt", c));
		assertTrue(c[0].getHeaderField("Content-Disposition"), c[0].getHeaderField("Content-Disposition").contains("a.txt"));
		// name0 and name1 pick several items, which come back as one zip named Archive.zip.
		assertEquals("[a.txt=alpha, b.txt=beta]", unzip(form("/Box/", "op=dl&name0=a.txt&name1=b.txt", c)).toString());
		assertTrue(c[0].getHeaderField("Content-Disposition").contains("Archive.zip"));
		// A folder name alone gives a zip named after the folder, with entries under it.
		assertEquals("[Box/a.txt=alpha, Box/b.txt=beta]", unzip(form("/", "op=dl&name=Box", c)).toString());
		assertTrue(c[0].getHeaderField("Content-Disposition").contains("Box.zip"));
	}

	static List<String> unzip(String body) throws Exception {
		List<String> entries = new ArrayList<String>();
		ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(body.getBytes(StandardCharsets.ISO_8859_1)));
		// Directory entries are skipped, and sorting makes the check ignore the order in which
		// entries were written.
		for (ZipEntry e; (e = zip.getNextEntry()) != null;)
			if (!e.isDirectory())
				entries.add(e.getName() + "=" + new String(zip.readAllBytes(), StandardCharsets.UTF_8));
		java.util.Collections.sort(entries);
		return entries;
	}

	@Test
	public void browserUploadsMakesAFolderRenamesAndDeletes() throws Exception {
		start();
		File box = new File(root, "Up");
		write(new File(box, "old.txt"), "old");
		// A one-part multipart body. The part's filename names the file written into the posted
		// folder.
		String boundary = "----b0undary";
		String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"sent.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\nsent bytes\r\n--" + boundary + "--\r\n";
		String answer = new String(request("POST", "/Up/", "multipart/form-data; boundary=" + boundary,
				body.getBytes(StandardCharsets.UTF_8), null), StandardCharsets.UTF_8);
		assertTrue(answer, answer.contains("{success:true}"));
		assertEquals("sent bytes", new String(Files.readAllBytes(new File(box, "sent.txt").toPath()), StandardCharsets.UTF_8));

		// op=cf makes a folder, and the page answered links to it.
		assertTrue(form("/Up/", "op=cf&name=made", null).contains("<a href=\"made/\""));
		assertTrue(new File(box, "made").isDirectory());
		// op=rn renames old.txt to new.txt, and the page answered lists only the new name.
		String page = form("/Up/", "op=rn&old=old.txt&new=new.txt", null);
		assertTrue(page.contains("new.txt") && !page.contains("old.txt"));
		assertTrue(new File(box, "new.txt").isFile() && !new File(box, "old.txt").exists());
		// op=del with name0 and name1 deletes a file and a folder in one post.
		page = form("/Up/", "op=del&name0=new.txt&name1=made", null);
		assertFalse(page.contains("new.txt") || page.contains("made/"));
		assertFalse(new File(box, "new.txt").exists() || new File(box, "made").exists());
		// the share's root itself is never deleted
		form("/", "op=del&name=.", null);
		assertTrue(box.isDirectory());
	}
}

package com.telletor.filemaster;

import static com.telletor.filemaster.Driver.idle;
import static com.telletor.filemaster.Driver.menu;
import static com.telletor.filemaster.Driver.tapItem;
import static com.telletor.filemaster.Driver.waitUntil;
import static com.telletor.filemaster.Driver.write;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telletor.common.HostScanner;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;
import com.telletor.server.FileShareServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import jcifs.smb.SmbFile;

/**
 * The SMB screen (left menu 204) against a real smbd on 127.0.0.1, which each test
 * starts with a config of its own in a temp folder and stops after.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmbJobsTest {
	/** root's password: the characters that take apart an SMB URL's user part, and a ':'. */
	private static final String PASSWORD = "se:c@r/et%";
	/**
	 * Null until startSamba runs; stop() checks this, so a test that fails before starting the
	 * server still tears down.
	 */
	private Process smbd;
	/**
	 * Temp root holding the config, smbd's state folders, its log and output, and the share; all
	 * of it is deleted by stop().
	 */
	private File samba;
	/** The folder the share "pub" serves. */
	private File share;
	/**
	 * Set by startProgram and used by every later step; smb is set only once scan() has opened the
	 * SMB screen.
	 */
	private HomeActivity home;
	private SmbFileFragment smb;

	/** Starts smbd with guests welcome, or with guests refused and the user root / PASSWORD. */
	private void startSamba(boolean guests) throws Exception {
		// A fresh temp folder per test, so no passdb, lock or state file from an earlier run is
		// seen by the next smbd.
		samba = Files.createTempDirectory("samba").toFile();
		share = new File(samba, "share");
		// The config binds smbd only to loopback and lets it accept dialects down to NT1. With
		// guests, unknown users map to guest; without, guest mapping is off and anonymous access
		// is refused, so the host tap has to ask for a login.
		StringBuilder conf = new StringBuilder("[global]\nserver role = standalone server\n"
				+ "server min protocol = NT1\ninterfaces = 127.0.0.1\nbind interfaces only = yes\n"
				+ "smb ports = 445 139\ndisable netbios = yes\nload printers = no\nprintcap name = /dev/null\n"
				+ (guests ? "map to guest = Bad User\n" : "map to guest = Never\nrestrict anonymous = 2\n"));
		// no RPC helper daemon (it would outlive smbd): jcifs then lists shares the older way
		conf.append("rpc start on demand helpers = no\nncalrpc dir = ").append(samba).append("/ncalrpc\n");
		// Every state folder lives under the temp root. Only "private" takes the key "private
		// dir"; the others get "<name> directory", e.g. "lock" gives "lock directory =
		// <samba>/lock".
		for (String dir : new String[] { "pid", "lock", "state", "private", "cache" }) {
			new File(samba, dir).mkdirs();
			conf.append(dir.equals("private") ? "private dir" : dir + " directory").append(" = ").append(samba).append('/').append(dir).append('\n');
		}
		// The password database sits in the private folder. Share pub serves the share folder, is
		// writable, and its files are created as root, so the test can read them back from disk.
		conf.append("log file = ").append(samba).append("/log.%m\npassdb backend = tdbsam:").append(samba).append("/private/passdb.tdb\n")
				.append("[pub]\npath = ").append(share).append("\nguest ok = ").append(guests ? "yes" : "no")
				.append("\nread only = no\nforce user = root\n");
		share.mkdirs();
		File config = new File(samba, "smb.conf");
		Files.write(config.toPath(), conf.toString().getBytes(StandardCharsets.UTF_8));
		// A user account is needed only when guests are refused.
		if (!guests) {
			// With -s, smbpasswd reads the new password and its confirmation from stdin, hence two
			// lines. Closing the stream ends the input, and exit code 0 means the user was added.
			Process passwd = new ProcessBuilder("smbpasswd", "-c", config.getPath(), "-s", "-a", "root").redirectErrorStream(true).start();
			passwd.getOutputStream().write((PASSWORD + "\n" + PASSWORD + "\n").getBytes(StandardCharsets.UTF_8));
			passwd.getOutputStream().close();
			assertEquals(0, passwd.waitFor());
		}
		// Checked before the start, because listening() alone could not tell this smbd from
		// another server already on 445.
		assertFalse("another server has port 445", listening());
		// --foreground keeps smbd as this very process, so destroy() in stop() reaches the server.
		// Its output goes into the temp folder.
		smbd = new ProcessBuilder("smbd", "--foreground", "-s", config.getPath())
				.redirectErrorStream(true).redirectOutput(new File(samba, "smbd.out")).start();
		// Polls listening() until the new server accepts connections.
		waitUntil("smbd listening", SmbJobsTest::listening);
	}

	/**
	 * Connects with a 200 ms timeout; any failure, refused or timed out, counts as not listening.
	 */
	private static boolean listening() {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", 445), 200);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@After
	public void stop() throws Exception {
		// Runs whether or not the test started smbd.
		FileShareServer.shutdown();
		if (smbd != null) {
			// waitFor after destroy lets the process end, so port 445 is free before the next
			// test's check in startSamba.
			smbd.destroy();
			smbd.waitFor();
		}
		// Files.walk lists a folder before its contents; reverse order deletes files first, since
		// File.delete fails on a folder that is not empty.
		if (samba != null)
			try (Stream<Path> files = Files.walk(samba.toPath())) {
				files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
	}

	/** Starts the program on Wi-Fi at 127.0.0.1. */
	private void startProgram() throws Exception {
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf(wm).setConnectionInfo(info);
		// a fresh process has found no host yet
		HostScanner.addressByHost.clear();
		home = Driver.home();
	}

	/** Opens the SMB screen from the left menu and scans; the scan's host list is drawn 9 s later. */
	private void scan() throws Exception {
		// Opens left menu entry 204, the SMB screen, which then occupies content_frame.
		Driver.openMenuEntry(home, 204);
		smb = (SmbFileFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// The scan layout is shown while no host list has been drawn yet.
		assertTrue(smb.scanLayout.isShown());
		smb.rootView.findViewById(R.id.btn_scan).performClick();
		// First waits until the scan has found the loopback host, then advances 9 s of looper time
		// so the delayed host list is drawn.
		waitUntil("host found", () -> HostScanner.addressByHost.containsKey("127.0.0.1"));
		Driver.idleFor(9000);
		// Only the loopback host is expected. SmbFile names of hosts, shares and folders end in
		// '/'.
		assertEquals("[127.0.0.1/]", names().toString());
	}

	/**
	 * Names as SmbFile.getName gives them, e.g. "pub/" for a share or "readme.txt" for a file.
	 */
	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (SmbFile file : smb.displayedFiles)
			names.add(file.getName());
		return names;
	}

	/**
	 * Fails with the current listing instead of clicking position -1 when a name is missing.
	 */
	private int row(String name) {
		int position = names().indexOf(name);
		assertTrue(name + " not listed in " + names(), position >= 0);
		return position;
	}

	/** Taps a row and waits until the list shows the given name. */
	private void tap(String name, String expected) throws Exception {
		int position = row(name);
		// A null view is enough for the listener; the position doubles as the id.
		smb.dirListView.performItemClick(null, position, position);
		// The expected name shows up only once the new folder's listing has loaded.
		waitUntil(expected + " listed after tapping " + name, () -> names().contains(expected));
	}


	/** Starts the program, scans, connects as guest and opens the share, which holds the file named. */
	private void openShare(String file) throws Exception {
		startProgram();
		scan();
		// The guest connection lists share pub; opening it lists the share folder.
		tap("127.0.0.1/", "pub/");
		tap("pub/", file);
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static Dialog latest() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Clicks a button of the latest AlertDialog, then idles so the work it posts runs.
	 */
	private static void press(int button) {
		((AlertDialog) latest()).getButton(button).performClick();
		idle();
	}

	/** Types a name into the name field of the latest dialog and presses OK. */
	private static void enterName(String name) {
		((EditText) latest().findViewById(R.id.name_txt)).setText(name);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Calls the long-click listener directly, which puts the list into selection mode and shows
	 * the selection bar.
	 */
	private void longPress(String name) {
		int position = row(name);
		smb.dirListView.getOnItemLongClickListener().onItemLongClick(smb.dirListView, null, position, position);
		idle();
	}

	/** A button of the selection bar (101 copy, 102 cut, 103 delete, 104 rename, 108 more). */
	private void grid(int id) {
		tapItem(smb.gridDirMenu, id);
	}

	/**
	 * 108 opens the more menu first; the wanted item is then tapped in moreDirMenu.
	 */
	private void more(int id) {
		grid(108);
		tapItem(smb.moreDirMenu, id);
	}

	/** Taps the paste bar and waits until the pasted name is listed and the progress is gone. */
	private void paste(String name) throws Exception {
		// The paste bar is shown only while copied or cut items are waiting.
		assertTrue(smb.pastInfoLayout.isShown());
		smb.pasteLayout.performClick();
		// Also waits for the progress dialog to close, so the write has finished before the test
		// reads the share folder.
		waitUntil(name + " pasted", () -> names().contains(name) && !smb.progressDialog.isShowing());
	}

	private void back(String expected) throws Exception {
		// Back climbs one level of the SMB listing.
		home.onBackPressed();
		waitUntil(expected + " listed after Back", () -> names().contains(expected));
	}


	@Test
	public void scanFindsTheHostAndATapConnectsAsGuest() throws Exception {
		startSamba(true);
		startProgram();
		scan();
		tap("127.0.0.1/", "pub/");
		// After connecting, the title shows the host's name.
		assertEquals("127.0.0.1", home.getTitle().toString());
	}

	private void login(String user, String password) {
		((EditText) latest().findViewById(R.id.AccountEditText)).setText(user);
		((EditText) latest().findViewById(R.id.PasswordEidtText)).setText(password);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	/** How many login dialogs have been shown. */
	private static int logins() {
		// Counts every dialog shown so far that carries the account field, so a test can tell
		// whether a new login dialog appeared.
		int count = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.findViewById(R.id.AccountEditText) != null)
				count++;
		return count;
	}

	private void tapHostUntilLoginAsked() throws Exception {
		int host = row("127.0.0.1/");
		smb.dirListView.performItemClick(null, host, host);
		waitUntil("login asked", () -> latest().findViewById(R.id.AccountEditText) != null);
	}

	@Test
	public void loginAsksNameAndPasswordRefusesWrongOnesUsesSavedOnesAndLogOutForgetsThem() throws Exception {
		// Guests are refused, so tapping the host asks for name and password.
		startSamba(false);
		write(new File(share, "readme.txt"), "hello");
		startProgram();
		scan();
		tapHostUntilLoginAsked();
		login("root", "wrong");
		String failed = home.getString(R.string.login_failed);
		// A wrong password ends in an AlertDialog whose message is login_failed; it is closed
		// before trying again.
		waitUntil("login failed shown", () -> latest() instanceof AlertDialog
				&& failed.equals(String.valueOf(shadowOf((AlertDialog) latest()).getMessage())));
		press(DialogInterface.BUTTON_POSITIVE);
		tapHostUntilLoginAsked();
		login("root", PASSWORD);
		waitUntil("shares listed", () -> names().contains("pub/"));
		tap("pub/", "readme.txt");

		// a login saved by an earlier session is used without asking
		home.getSharedPreferences("SMBPRE", 0).edit().putString("127.0.0.1", "root:" + PASSWORD).commit();
		back("pub/");
		back("127.0.0.1/");
		// With the login saved, tapping the host must not add a login dialog.
		int asked = logins();
		tap("127.0.0.1/", "pub/");
		assertEquals("asked again", asked, logins());
		// log out (the host's context menu) forgets it
		back("127.0.0.1/");
		// Long-pressing the host row and then context item 100 logs out and removes the saved
		// login.
		smb.dirListView.getOnItemLongClickListener().onItemLongClick(smb.dirListView, null, row("127.0.0.1/"), 0);
		smb.onContextItemSelected(new RoboMenuItem(100));
		assertFalse(home.getSharedPreferences("SMBPRE", 0).contains("127.0.0.1"));
		tapHostUntilLoginAsked();
		// Exactly one more login dialog than before.
		assertEquals(asked + 1, logins());
	}

	@Test
	public void browsesSharesAndFoldersAndBackGoesUp() throws Exception {
		startSamba(true);
		write(new File(share, "sub/inner.txt"), "inner");
		write(new File(share, "readme.txt"), "hello");
		// openShare waits for "sub/", so both entries of the share have been listed.
		openShare("sub/");
		assertTrue(names().containsAll(java.util.Arrays.asList("readme.txt", "sub/")));
		tap("sub/", "inner.txt");
		// The title follows the open folder; each Back climbs one level and the title follows it,
		// up to the menu_samba name at the top.
		assertEquals("sub", home.getTitle().toString());
		back("readme.txt");
		assertEquals("pub", home.getTitle().toString());
		back("pub/");
		assertEquals("127.0.0.1", home.getTitle().toString());
		back("127.0.0.1/");
		assertEquals(home.getString(R.string.menu_samba), home.getTitle().toString());
		// At the top there is nothing left to climb, so handleBack returns false.
		assertFalse(smb.handleBack());
	}

	/**
	 * A solid colour PNG, width by 30 pixels; the viewer test checks the width.
	 */
	private static File picture(File file, int width, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void openingDownloadsWithProgressThenViewsAndImagesOpenInTheViewerThroughSmb() throws Exception {
		startSamba(true);
		write(new File(share, "readme.txt"), "hello");
		picture(new File(share, "pic.png"), 40, 0xffff0000);
		openShare("pic.png");
		int position = row("readme.txt");
		smb.dirListView.performItemClick(null, position, position);
		// An array, so that the lambda can store the intent it found.
		Intent[] started = new Intent[1];
		waitUntil("file opened", () -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, started[0].getAction());
		assertEquals("text/plain", started[0].getType());
		// The opened file is a local download holding the same text.
		assertEquals("hello", read(new File(started[0].getData().getPath())));
		// "5/5" is bytes done over total for the 5 bytes of "hello".
		assertEquals("5/5", smb.messageTxt.getText().toString());
		assertEquals(100, smb.progressBar.getProgress());
		assertFalse(smb.progressDialog.isShowing());

		// the list's thumbnail comes through the image loader's SMB downloader
		Driver.save(home, "smb-open");
		// Finds the visible row whose label is pic.png.
		ImageView icon = null;
		for (int i = 0; i < smb.dirListView.getChildCount(); i++)
			if ("pic.png".contentEquals(((TextView) smb.dirListView.getChildAt(i).findViewById(R.id.lab_file)).getText()))
				icon = (ImageView) smb.dirListView.getChildAt(i).findViewById(R.id.app_icon);
		// An effectively final copy for the lambda.
		ImageView thumb = icon;
		// The pixel at (5,5) being red shows the thumbnail was decoded from the SMB file.
		waitUntil("thumbnail", () -> thumb.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(5, 5) == 0xffff0000);

		position = row("pic.png");
		smb.dirListView.performItemClick(null, position, position);
		waitUntil("viewer started", () -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
		// Robolectric only records started intents, so the viewer is built from that intent here.
		ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, started[0]).setup().get();
		// A bitmap 40 pixels wide is the full picture read through SMB.
		waitUntil("picture shown", () -> viewer.currentPage() != null && viewer.currentPage().bitmapHolder.getBitmap() != null
				&& viewer.currentPage().bitmapHolder.getBitmap().getWidth() == 40);
	}

	@Test
	public void copyOrCutOnSmbPastesIntoAnotherSmbFolder() throws Exception {
		startSamba(true);
		write(new File(share, "a.txt"), "aa");
		write(new File(share, "b.txt"), "bb");
		write(new File(share, "dest/old.txt"), "old");
		openShare("a.txt");
		longPress("a.txt");
		// 101 copies; the paste bar counts one item as "Paste(1)".
		grid(101);
		assertEquals("Paste(1)", smb.pasteTextView.getText().toString());
		tap("dest/", "old.txt");
		paste("a.txt");
		assertEquals("aa", read(new File(share, "dest/a.txt")));
		// A copy leaves the source in place; the cut below removes it.
		assertTrue(new File(share, "a.txt").exists());

		back("b.txt");
		longPress("b.txt");
		grid(102);
		tap("dest/", "a.txt");
		paste("b.txt");
		assertEquals("bb", read(new File(share, "dest/b.txt")));
		assertFalse(new File(share, "b.txt").exists());
	}

	/**
	 * content_frame holds a FolderViewPagerFragment; its first page is the local file manager.
	 */
	private LocalFileManagerFragment sdCardPage() {
		return (LocalFileManagerFragment) ((FolderViewPagerFragment) home.getSupportFragmentManager()
				.findFragmentById(R.id.content_frame)).adapter.fragments.get(0);
	}

	@Test
	public void localFilesCopiedInTheFileManagerPasteIntoSmb() throws Exception {
		startSamba(true);
		write(new File(share, "readme.txt"), "hello");
		startProgram();
		File local = write(new File(Driver.storageRoot(), "up.txt"), "from the phone");
		// Action bar item 306 refreshes, so up.txt is listed.
		menu(home, 306);
		LocalFileManagerFragment page = sdCardPage();
		waitUntil("local file listed", () -> page.fileList.contains(local));
		int position = page.fileList.indexOf(local);
		page.dirListView.getOnItemLongClickListener().onItemLongClick(page.dirListView, null, position, position);
		// Finds the copy entry by its id 101, since its position in the grid adapter may differ.
		for (int i = 0; i < page.menuAdapter.getCount(); i++)
			if (page.menuAdapter.getItemId(i) == 101)
				page.menuGrid.performItemClick(null, i, 101);
		scan();
		tap("127.0.0.1/", "pub/");
		tap("pub/", "readme.txt");
		paste("up.txt");
		assertEquals("from the phone", read(new File(share, "up.txt")));
		// A copy keeps the local file.
		assertTrue(local.exists());
	}

	@Test
	public void smbFilesCopiedPasteIntoALocalFolder() throws Exception {
		startSamba(true);
		write(new File(share, "readme.txt"), "hello");
		startProgram();
		File folder = new File(Driver.storageRoot(), "fromsmb");
		folder.mkdirs();
		scan();
		tap("127.0.0.1/", "pub/");
		tap("pub/", "readme.txt");
		longPress("readme.txt");
		grid(101);
		// Entry 203 opens the local file manager while the SMB copy waits to be pasted.
		Driver.openMenuEntry(home, 203);
		LocalFileManagerFragment page = sdCardPage();
		waitUntil("local folder listed", () -> page.fileList.contains(folder));
		int position = page.fileList.indexOf(folder);
		page.dirListView.performItemClick(null, position, position);
		idle();
		assertTrue(page.pasteInfoLayout.isShown());
		page.pasteLayout.performClick();
		File copied = new File(folder, "readme.txt");
		// pasteItems empties once the paste has finished.
		waitUntil("pasted", () -> page.fileList.contains(copied) && ScanManager.pasteItems.isEmpty());
		assertEquals("hello", read(copied));
	}

	@Test
	public void renameDeleteNewFolderPropertiesSortViewModeAndRefresh() throws Exception {
		startSamba(true);
		write(new File(share, "a.txt"), "a");
		write(new File(share, "b.txt"), "bbbb");
		openShare("b.txt");
		// Item 304 asks for a new folder's name.
		menu(home, 304);
		enterName("made");
		waitUntil("folder made", () -> names().contains("made/"));
		assertTrue(new File(share, "made").isDirectory());

		longPress("a.txt");
		grid(104);
		enterName("renamed.txt");
		waitUntil("renamed", () -> names().contains("renamed.txt") && !names().contains("a.txt"));
		assertEquals("a", read(new File(share, "renamed.txt")));

		longPress("b.txt");
		// Properties (112) sits in the more menu; size "4B" is the 4 bytes of "bbbb".
		more(112);
		assertEquals("b.txt", ((TextView) latest().findViewById(R.id.file_name)).getText().toString());
		assertEquals("smb://127.0.0.1/pub/b.txt", ((TextView) latest().findViewById(R.id.file_path)).getText().toString());
		assertEquals("4B", ((TextView) latest().findViewById(R.id.file_size)).getText().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		// b.txt is still selected, so 103 deletes it after a confirmation.
		grid(103);
		assertEquals(home.getString(R.string.delete_confirm), String.valueOf(shadowOf((AlertDialog) latest()).getMessage()));
		press(DialogInterface.BUTTON_POSITIVE);
		waitUntil("deleted", () -> !names().contains("b.txt"));
		assertFalse(new File(share, "b.txt").exists());

		// Item 303 opens the sort choices; option 402 puts renamed.txt before made/.
		menu(home, 303);
		latest().findViewById(402).performClick();
		assertEquals("[renamed.txt, made/]", names().toString());
		// Item 302 opens the view modes; 502 switches from the list to the grid.
		menu(home, 302);
		latest().findViewById(502).performClick();
		assertTrue(smb.fileGridView.isShown() && !smb.dirListView.isShown());

		write(new File(share, "new.txt"), "n");
		menu(home, 306);
		waitUntil("refreshed", () -> names().contains("new.txt"));
	}

	@Test
	public void videoStreamsThroughTheHttpShareSmbAddress() throws Exception {
		startSamba(true);
		// Each byte is i*7 cut to 8 bits, so a range served from the wrong offset would not match.
		byte[] clip = new byte[5000];
		for (int i = 0; i < clip.length; i++)
			clip[i] = (byte) (i * 7);
		Files.write(new File(share, "clip.mp4").toPath(), clip);
		openShare("clip.mp4");
		int position = row("clip.mp4");
		smb.dirListView.performItemClick(null, position, position);
		// A video is not downloaded first: the player intent is started right away.
		Intent player = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, player.getAction());
		assertEquals("video/mp4", player.getType());
		String url = player.getDataString();
		// The stream URL points at port 5555 on loopback and names the SMB file after "smb=".
		assertTrue(url, url.startsWith("http://127.0.0.1:5555/smb="));
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertArrayEquals(clip, c.getInputStream().readAllBytes());
		c = (HttpURLConnection) new URL(url).openConnection();
		// "bytes=4000-" asks from offset 4000 to the end: 206 Partial Content and the last 1000
		// bytes.
		c.setRequestProperty("Range", "bytes=4000-");
		assertEquals(206, c.getResponseCode());
		assertArrayEquals(Arrays.copyOfRange(clip, 4000, 5000), c.getInputStream().readAllBytes());
	}
}

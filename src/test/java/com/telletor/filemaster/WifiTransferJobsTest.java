package com.telletor.filemaster;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;
import com.telletor.server.Transfer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * Jobs of the Wi-Fi transfer (screen 206). Choosing and the hotspot run here; the jobs between two
 * devices run two instances of the program, each in a JVM of its own (WifiPeer) inside a network
 * namespace of its own joined by a veth pair, since the ports are fixed and a device ignores its
 * own address. sender() and receiver() are their steps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WifiTransferJobsTest {
	static final String SENDER_IP = "10.213.0.1", RECEIVER_IP = "10.213.0.2";

	interface Check {
		boolean ok() throws Exception;
	}

	/** Runs the main looper, its clock included, until the check holds. */
	private static void waitFor(String what, int seconds, Check check) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Driver.idleFor(20);
			Thread.sleep(20);
		}
	}

	/** The bytes of a test file: many buffers for one.bin, 2 KB for the others. */
	static byte[] content(String name) {
		byte[] bytes = new byte[name.equals("one.bin") ? 300_000 : 2_000];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) (name.hashCode() + i * 31 + i / 251);
		return bytes;
	}

	private static File write(File file) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content(file.getName()));
		return file;
	}

	/** Installs the app "Demo" whose package file is Demo.apk in the folder given. */
	private static void installDemo(File folder) throws Exception {
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = "com.example.demo";
		pkg.versionName = "1.0";
		pkg.applicationInfo = new ApplicationInfo();
		pkg.applicationInfo.packageName = pkg.packageName;
		pkg.applicationInfo.nonLocalizedLabel = "Demo";
		pkg.applicationInfo.sourceDir = write(new File(folder, "Demo.apk")).getPath();
		pkg.applicationInfo.publicSourceDir = pkg.applicationInfo.sourceDir;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
	}

	/** Starts the program on a device with this local name and, when given, this Wi-Fi address. */
	private static HomeActivity device(String name, String ip) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("KEY_LOCALNAME", name).commit();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		if (ip != null) {
			WifiInfo info = ShadowWifiInfo.newInstance();
			shadowOf(info).setInetAddress(InetAddress.getByName(ip));
			shadowOf(wifi).setConnectionInfo(info);
		}
		return Driver.home();
	}

	private static FileTransferFragment transferScreen(HomeActivity home) {
		Driver.openMenuEntry(home, 206);
		return (FileTransferFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The texts of one view of every row, as the list's adapter draws them. */
	private static List<String> rows(AdapterView<?> list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			texts.add(((TextView) list.getAdapter().getView(i, null, (ViewGroup) list).findViewById(id)).getText().toString());
		return texts;
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Picks an options item by its id, as the user does. */
	private static void menu(SherlockFragmentActivity activity, int id) {
		MenuBuilder bar = new MenuBuilder(activity);
		if (activity instanceof HomeActivity)
			activity.onPrepareOptionsMenu(bar);
		else
			activity.onCreateOptionsMenu(bar);
		assertTrue(activity.onOptionsItemSelected(bar.findItem(id)));
		Driver.idle();
	}

	/** Home comes to the front again after a screen it started has closed. */
	private static void backTo(Activity home) {
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
		Driver.idle();
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps a button of the dialog; its listener runs on the main looper. */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		Driver.idle();
	}

	private static String message(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	/**
	 * Add, a cell of the category grid, then in the chooser: opens the folder `into` (if given),
	 * ticks the named entries and confirms. Category lists are refreshed first, as after a change.
	 */
	private static void choose(HomeActivity home, FileTransferFragment screen, int cell, String into, String... names)
			throws Exception {
		screen.rootView.findViewById(R.id.btn_add).performClick();
		assertTrue(screen.chooseDialog.isShowing());
		find(screen.chooseDialog.getWindow().getDecorView(), GridView.class).performItemClick(null, cell, cell);
		ChooseFilesActivity chooser = Robolectric.buildActivity(ChooseFilesActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		if (cell != 6)
			menu(chooser, 306);
		if (into != null)
			chooser.listView.performItemClick(null, row(chooser, into), 0);
		for (String name : names)
			chooser.adapter.getView(row(chooser, name), null, chooser.listView).findViewById(R.id.select_layout)
					.performClick();
		chooser.findViewById(R.id.sendto_layout).performClick();
		assertTrue(chooser.isFinishing());
		backTo(home);
	}

	private static int row(ChooseFilesActivity chooser, String name) throws Exception {
		int[] at = { -1 };
		waitFor(name + " listed in the chooser", 20, () -> {
			for (int i = 0; i < chooser.fileList.size(); i++)
				if (((File) chooser.fileList.get(i)).getName().equals(name))
					return (at[0] = i) >= 0;
			return false;
		});
		return at[0];
	}

	@Test
	public void choosesFilesByCategoryAndFolderAndAppsIntoTheSendListAndRemovesThem() throws Exception {
		installDemo(RuntimeEnvironment.getApplication().getFilesDir());
		HomeActivity home = device("Alpha", null);
		File root = Driver.storageRoot();
		write(new File(root, "docs/report.pdf"));
		write(new File(root, "outbox/two.txt"));
		FileTransferFragment screen = transferScreen(home);
		ListView sendList = (ListView) screen.rootView.findViewById(R.id.file_listview);
		assertEquals(Collections.emptyList(), rows(sendList, R.id.lab_file));

		choose(home, screen, 3, null, "report.pdf");
		choose(home, screen, 6, "outbox", "two.txt");
		screen.rootView.findViewById(R.id.btn_add).performClick();
		find(screen.chooseDialog.getWindow().getDecorView(), GridView.class).performItemClick(null, 5, 5);
		ChooseAppsActivity apps = Robolectric.buildActivity(ChooseAppsActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		menu(apps, 306);
		ListView appList = (ListView) apps.findViewById(R.id.listview);
		waitFor("Demo listed", 20, () -> apps.appList.stream().anyMatch(a -> a.appName.equals("Demo")));
		appList.performItemClick(null, rows(appList, R.id.lab_file).indexOf("Demo"), 0);
		apps.findViewById(R.id.sendto_layout).performClick();
		assertTrue(apps.isFinishing());
		backTo(home);
		assertEquals(Arrays.asList("report.pdf", "two.txt", "Demo  (1.0)"), rows(sendList, R.id.lab_file));
		assertEquals(View.GONE, screen.rootView.findViewById(R.id.empty_files_txt).getVisibility());

		// The delete buttons of a file row and of the app row take them out of the list.
		sendList.getAdapter().getView(0, null, sendList).findViewById(R.id.dele_layout).performClick();
		sendList.getAdapter().getView(1, null, sendList).findViewById(R.id.dele_layout).performClick();
		assertEquals(Arrays.asList("two.txt"), rows(sendList, R.id.lab_file));
		assertEquals(Arrays.asList(new File(root, "outbox/two.txt")), FileTransferFragment.selectedFiles);
		assertTrue(FileTransferFragment.selectedApps.isEmpty());
	}

	@Test
	public void creatingAHotspotTakesItsFailurePathAndSaysSo() throws Exception {
		HomeActivity home = device("Alpha", null);
		FileTransferFragment screen = transferScreen(home);
		assertEquals(home.getString(R.string.no_wifi), screen.statusText.getText().toString());
		screen.rootView.findViewById(R.id.btn_send).performClick();
		AlertDialog noNetwork = dialog();
		assertEquals(home.getString(R.string.transfer_no_network), message(noNetwork));
		click(noNetwork, BUTTON_NEUTRAL);
		assertEquals(home.getString(R.string.create_ap_failed), message(dialog()));
		assertNull("loading dialog left open", screen.loadingDialog);
		assertNull("success screen opened", shadowOf(home).getNextStartedActivity());
		assertTrue("Wi-Fi switched off", ScanManager.wifiManager.isWifiEnabled());
	}

	/**
	 * Two devices: the sender "Alpha" (10.213.0.1) and the receiver "Beta%" (10.213.0.2), each in
	 * its own network namespace; see sender() and receiver() for what each one does and checks.
	 */
	@Test
	public void twoDevicesFindEachOtherSendAcceptRejectCancelAndRemoveTasks() throws Exception {
		File dir = Files.createTempDirectory("wifi-pair").toFile();
		String tag = String.valueOf(ProcessHandle.current().pid());
		String[] roles = { "sender", "receiver" }, ips = { SENDER_IP, RECEIVER_IP };
		String[] spaces = { "wifi-s" + tag, "wifi-r" + tag }, links = { "ws" + tag, "wr" + tag };
		Process[] peers = new Process[2];
		try {
			ip("link", "add", links[0], "type", "veth", "peer", "name", links[1]);
			for (int i = 0; i < 2; i++) {
				ip("netns", "add", spaces[i]);
				ip("link", "set", links[i], "netns", spaces[i]);
				ip("-n", spaces[i], "addr", "add", ips[i] + "/24", "brd", "+", "dev", links[i]);
				ip("-n", spaces[i], "link", "set", links[i], "up");
				ip("-n", spaces[i], "link", "set", "lo", "up");
			}
			for (int i = 0; i < 2; i++)
				peers[i] = peer(spaces[i], roles[i], dir);
			// Both run to their end, unless one fails: then the other is not waited for.
			long end = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(8);
			while ((peers[0].isAlive() || peers[1].isAlive()) && System.currentTimeMillis() < end
					&& (peers[0].isAlive() || peers[0].exitValue() == 0) && (peers[1].isAlive() || peers[1].exitValue() == 0))
				Thread.sleep(200);
			for (int i = 0; i < 2; i++)
				assertFalse(roles[i] + " failed:\n" + log(dir, roles[i], 6000), !peers[i].isAlive() && peers[i].exitValue() != 0);
			for (int i = 0; i < 2; i++)
				assertFalse(roles[i] + " did not end:\n" + log(dir, roles[i], 6000), peers[i].isAlive());
			for (int i = 0; i < 2; i++)
				for (String line : log(dir, roles[i], Integer.MAX_VALUE).split("\n"))
					if (line.startsWith("JOB "))
						System.out.println(roles[i] + ": " + line);
		} finally {
			for (Process peer : peers)
				if (peer != null)
					peer.destroyForcibly().waitFor();
			for (String space : spaces)
				new ProcessBuilder("ip", "netns", "del", space).start().waitFor();
			new ProcessBuilder("ip", "link", "del", links[0]).start().waitFor();
			try (Stream<Path> files = Files.walk(dir.toPath())) {
				files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
	}

	/** The end of a device's output. */
	private static String log(File dir, String role, int chars) throws Exception {
		String log = new String(Files.readAllBytes(new File(dir, role + ".log").toPath()), StandardCharsets.UTF_8);
		return log.substring(Math.max(0, log.length() - chars));
	}

	private static void ip(String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(args));
		command.add(0, "ip");
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(command + ": " + out, 0, process.waitFor());
	}

	/** A JVM running WifiPeer in the namespace, with this JVM's class path and Robolectric settings. */
	private static Process peer(String space, String role, File dir) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList("ip", "netns", "exec", space,
				System.getProperty("java.home") + "/bin/java", "-Xmx2g", "-cp", System.getProperty("java.class.path")));
		for (String key : System.getProperties().stringPropertyNames())
			if (key.startsWith("robolectric."))
				command.add("-D" + key + "=" + System.getProperty(key));
		command.addAll(Arrays.asList("-Dpeer.role=" + role, "-Dpeer.dir=" + dir, "org.junit.runner.JUnitCore",
				WifiPeer.class.getName()));
		return new ProcessBuilder(command).directory(dir).redirectErrorStream(true)
				.redirectOutput(new File(dir, role + ".log")).start();
	}

	private static void mark(File dir, String name) throws Exception {
		new File(dir, name).createNewFile();
	}

	private static void await(File dir, String name) throws Exception {
		waitFor("the other device: " + name, 240, () -> new File(dir, name).exists());
	}

	/** The receive question showing with this text. */
	private static AlertDialog asked(String text) throws Exception {
		try {
			waitFor("the question", 60, () -> dialog() != null && dialog().isShowing() && message(dialog()).equals(text));
		} catch (AssertionError e) {
			assertEquals("the question showing", text, dialog() == null ? null : message(dialog()));
			throw e;
		}
		return dialog();
	}

	/** The task list the intent opens, shown. */
	private static ActivityController<FileTransferTaskActivity> taskScreen(Intent intent) {
		assertEquals(FileTransferTaskActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<FileTransferTaskActivity> screen = Robolectric.buildActivity(FileTransferTaskActivity.class, intent)
				.setup();
		Driver.idle();
		return screen;
	}

	private static FileTransferTaskFragment tasks(ActivityController<FileTransferTaskActivity> screen) {
		return (FileTransferTaskFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.task_frame);
	}

	/** Taps the button of a task's title row. */
	private static void tapTask(FileTransferTaskFragment tasks, int group) {
		ExpandableListView list = (ExpandableListView) tasks.getView().findViewById(R.id.task_listview);
		tasks.taskAdapter.getGroupView(group, true, null, list).findViewById(R.id.btn_cancel).performClick();
		Driver.idle();
	}

	/** The progress texts of the first task's file rows as the list shows them. */
	private static List<String> progress(FileTransferTaskFragment tasks) {
		List<String> texts = new ArrayList<String>();
		Transfer transfer = tasks.transfers.get(0);
		for (Integer count : transfer.files.keySet()) {
			View row = tasks.viewCache.get(((long) transfer.id << 32) + count);
			texts.add(row == null ? null : ((TextView) row.findViewById(R.id.progressMessage)).getText().toString());
		}
		return texts;
	}

	private static boolean arrived(String path) throws Exception {
		File file = new File(ScanManager.appFolder, path);
		return file.isFile() && Arrays.equals(content(file.getName()), Files.readAllBytes(file.toPath()));
	}

	/** Chooses entries of the outbox folder, ticks the receiver and taps Send: the task list opens. */
	private static ActivityController<FileTransferTaskActivity> send(HomeActivity home, FileTransferFragment screen,
			String... names) throws Exception {
		choose(home, screen, 6, "outbox", names);
		((ListView) screen.rootView.findViewById(R.id.server_listview)).performItemClick(null, 0, 0);
		assertEquals(screen.readyText, screen.statusText.getText().toString());
		screen.rootView.findViewById(R.id.btn_send).performClick();
		return taskScreen(shadowOf(home).getNextStartedActivity());
	}

	/** Taps the device in a send-to dialog and its Send button. */
	private static void sendTo(AlertDialog devices) {
		ListView list = (ListView) devices.findViewById(R.id.server_list);
		assertEquals(Arrays.asList("Beta%"), rows(list, R.id.lab_server));
		list.performItemClick(null, 0, 0);
		click(devices, BUTTON_POSITIVE);
	}

	static void sender(File dir) throws Exception {
		installDemo(RuntimeEnvironment.getApplication().getFilesDir());
		HomeActivity home = device("Alpha", SENDER_IP);
		File root = Driver.storageRoot();
		for (String name : new String[] { "reject.txt", "one.bin", "two.txt", "pics/p.dat", "cancel.txt" })
			write(new File(root, "outbox/" + name));
		File fm = write(new File(root, "fm.txt"));
		FileTransferFragment screen = transferScreen(home);

		// The transfer screen finds the other device and lists it by its local name.
		ListView devices = (ListView) screen.rootView.findViewById(R.id.server_listview);
		waitFor("the receiver listed", 180, () -> devices.getAdapter().getCount() > 0);
		assertEquals(Arrays.asList("Beta%"), rows(devices, R.id.lab_server));
		assertEquals(home.getString(R.string.transfer_choose_device), screen.statusText.getText().toString());
		System.out.println("JOB find: the sender lists " + rows(devices, R.id.lab_server));
		// Datagrams whose numbers do not parse are dropped; the receiver goes on with what follows.
		try (DatagramSocket junk = new DatagramSocket()) {
			for (String text : new String[] { "ACKRCV\u0007" + SENDER_IP + "\u0007x",
					"FIND\u0007" + SENDER_IP + "\u0007Alpha\u0007m\u0007x" }) {
				byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
				junk.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(RECEIVER_IP), 24001));
			}
		}

		// Rejected by the receiver: the sender's task ends.
		ActivityController<FileTransferTaskActivity> taskScreen = send(home, screen, "reject.txt");
		FileTransferTaskFragment tasks = tasks(taskScreen);
		waitFor("the offer listed", 20, () -> tasks.transfers.size() == 1);
		assertEquals("Sending files to Beta%", ((TextView) tasks.taskAdapter.getGroupView(0, true, null, null)
				.findViewById(R.id.lab_message)).getText().toString());
		mark(dir, "offer-listed");
		waitFor("the rejected task to end", 60,
				() -> tasks.transfers.isEmpty() && tasks.tipLayout.getVisibility() == View.VISIBLE);
		taskScreen.pause().stop().destroy();

		// Accepted: the task list shows each file sent to the end; Clear all removes the task.
		ActivityController<FileTransferTaskActivity> sentScreen = send(home, screen, "one.bin", "two.txt", "pics");
		FileTransferTaskFragment sent = tasks(sentScreen);
		waitFor("the files sent to 100%", 120, () -> sent.transfers.size() == 1
				&& progress(sent).equals(Arrays.asList("100.0%", "100.0%", "100.0%")));
		System.out.println("JOB send: the sender's rows " + progress(sent));
		sentScreen.get().findViewById(R.id.btn_clear_all).performClick();
		assertEquals(home.getString(R.string.transfer_clear_confirm), message(dialog()));
		click(dialog(), BUTTON_POSITIVE);
		assertTrue(sent.transfers.isEmpty());
		assertEquals(View.VISIBLE, sent.tipLayout.getVisibility());
		mark(dir, "sender-cleared");
		sentScreen.pause().stop().destroy();

		// A running task cancelled: gone here, and the receiver's question goes away.
		ActivityController<FileTransferTaskActivity> runningScreen = send(home, screen, "cancel.txt");
		FileTransferTaskFragment running = tasks(runningScreen);
		await(dir, "receiver-asked-cancel");
		tapTask(running, 0);
		assertEquals(home.getString(R.string.transfer_cancel_confirm), message(dialog()));
		click(dialog(), BUTTON_POSITIVE);
		waitFor("the cancelled task gone", 20, () -> running.transfers.isEmpty());
		runningScreen.pause().stop().destroy();

		// "Send to" from the file manager's selection.
		Driver.openMenuEntry(home, 203);
		FolderViewPagerFragment folders = (FolderViewPagerFragment) home.getSupportFragmentManager()
				.findFragmentById(R.id.content_frame);
		LocalFileManagerFragment files = (LocalFileManagerFragment) folders.adapter.fragments.get(0);
		menu(home, 306);
		waitFor("fm.txt listed", 20, () -> files.fileList.contains(fm));
		int at = files.fileList.indexOf(fm);
		files.dirListView.getOnItemLongClickListener().onItemLongClick(files.dirListView, null, at, at);
		files.menuGrid.performItemClick(null, 2, 110);
		sendTo((AlertDialog) files.serverDialog);
		ActivityController<FileTransferTaskActivity> fmScreen = taskScreen(
				shadowOf(home).getNextStartedActivity());
		await(dir, "receiver-got-fm");
		fmScreen.pause().stop().destroy();

		// "Send to" from the app manager's selection.
		Driver.openMenuEntry(home, 216);
		AppFragment appsPage = (AppFragment) ((AppManagerPagerFragment) home.getSupportFragmentManager()
				.findFragmentById(R.id.content_frame)).pagerAdapter.fragments.get(0);
		int[] demo = { -1 };
		waitFor("Demo listed", 20, () -> (demo[0] = rows((ListView) appsPage.rootView.findViewById(R.id.app_listview),
				R.id.lab_file).indexOf("Demo")) >= 0);
		ListView appList = (ListView) appsPage.rootView.findViewById(R.id.app_listview);
		appList.getOnItemLongClickListener().onItemLongClick(appList, null, demo[0], demo[0]);
		appsPage.rootView.findViewById(R.id.sendLayout).performClick();
		sendTo((AlertDialog) appsPage.serverDialog);
		taskScreen(shadowOf(home).getNextStartedActivity());
		await(dir, "receiver-done");
	}

	static void receiver(File dir) throws Exception {
		// a '%' in the local name is sent as it is
		HomeActivity home = device("Beta%", RECEIVER_IP);
		FileTransferFragment screen = transferScreen(home);
		ListView devices = (ListView) screen.rootView.findViewById(R.id.server_listview);
		waitFor("the sender listed", 180, () -> devices.getAdapter().getCount() > 0);
		assertEquals(Arrays.asList("Alpha"), rows(devices, R.id.lab_server));
		System.out.println("JOB find: the receiver lists " + rows(devices, R.id.lab_server));

		// Asked, rejected.
		AlertDialog offer = asked("Alpha file incoming (reject.txt). Receive it?");
		await(dir, "offer-listed");
		click(offer, BUTTON_NEGATIVE);

		// Asked, accepted: the files arrive in the inbox folder and the task list shows them at 100%.
		click(asked("Alpha file incoming (one.bin...). Receive it?"), BUTTON_POSITIVE);
		FileTransferTaskFragment tasks = tasks(taskScreen(shadowOf(home).getNextStartedActivity()));
		waitFor("the files received to 100%", 120, () -> arrived("one.bin") && arrived("two.txt")
				&& arrived("pics/p.dat") && progress(tasks).equals(Arrays.asList("100.0%", "100.0%", "100.0%")));
		System.out.println("JOB send: the receiver's rows " + progress(tasks) + " in " + ScanManager.appFolder);

		// Delete the received files, then remove the task.
		tapTask(tasks, 0);
		assertEquals(home.getString(R.string.transfer_remove_confirm), message(dialog()));
		click(dialog(), BUTTON_NEUTRAL);
		for (String name : new String[] { "one.bin", "two.txt", "pics" })
			assertFalse(name + " not deleted", new File(ScanManager.appFolder, name).exists());
		await(dir, "sender-cleared");
		tapTask(tasks, 0);
		click(dialog(), BUTTON_POSITIVE);
		waitFor("the task removed", 20, () -> tasks.transfers.isEmpty() && tasks.tipLayout.getVisibility() == View.VISIBLE);

		// An offer the sender cancels while it is asked about: the question goes away.
		AlertDialog cancelled = asked("Alpha file incoming (cancel.txt). Receive it?");
		mark(dir, "receiver-asked-cancel");
		waitFor("the cancelled offer gone", 60, () -> !cancelled.isShowing() && tasks.transfers.isEmpty());

		// "Send to" from the file manager and from the app manager: asked the same way, received.
		click(asked("Alpha file incoming (fm.txt). Receive it?"), BUTTON_POSITIVE);
		waitFor("fm.txt received", 60, () -> arrived("fm.txt"));
		mark(dir, "receiver-got-fm");
		click(asked("Alpha file incoming (Demo.apk). Receive it?"), BUTTON_POSITIVE);
		waitFor("Demo.apk received", 60, () -> arrived("Demo.apk"));
		System.out.println("JOB sendto: received fm.txt and Demo.apk");
		mark(dir, "receiver-done");
	}
}

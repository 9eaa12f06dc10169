/*
 * Drives Home under Robolectric with native graphics to check the local file manager and the
 * recycle bin from end to end. Each test builds files under the detected storage root, starts Home
 * through Driver, and acts through the same listeners a user's taps reach. The private helpers
 * find a File's row in a page's fileList, fire the list's click or long-click listener, then run
 * idle so posted work finishes before any assertion. Background jobs are awaited with waitUntil on
 * the fragment's flags, dialogs and list counts. Archives are checked by reading them back with
 * ZipFile or as raw bytes, and a minimal RAR is assembled by hand.
 */
package com.telletor.filemaster;

import static com.telletor.filemaster.Driver.dialog;
import static com.telletor.filemaster.Driver.idle;
import static com.telletor.filemaster.Driver.menu;
import static com.telletor.filemaster.Driver.storageRoot;
import static com.telletor.filemaster.Driver.tapItem;
import static com.telletor.filemaster.Driver.waitUntil;
import static com.telletor.filemaster.Driver.withText;
import static com.telletor.filemaster.Driver.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.telletor.common.FileItem;
import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipFile;

/**
 * Jobs of the local file manager and the recycle bin, run from Home as a user does: taps on the
 * lists, the selection bar, the "more" menu, the action bar items and the dialogs' buttons, on
 * files each test makes in the storage root the program detected.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileManagerJobsTest {
	/**
	 * The activity under test. Tests that restart Home assign it again, so content() and page()
	 * always follow the newest one.
	 */
	private HomeActivity home;

	/**
	 * Whatever fragment fills content_frame at this moment. Callers cast it to the type they
	 * expect, so the wrong screen fails with a ClassCastException rather than a wrong answer.
	 */
	private CommonFragment content() {
		return (CommonFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private LocalFileManagerFragment page(int index) {
		// Index 0 is the SD card page, 1 the Inbox and 2 the third tab, as the asserted titles
		// show. This only works while the folder pager is the content.
		return (LocalFileManagerFragment) ((FolderViewPagerFragment) content()).adapter.fragments.get(index);
	}

	/** The file is in the page's list and the list view has been told (a result hook ran). */
	private static boolean listed(LocalFileManagerFragment page, File file) {
		// The count check catches a fileList that already holds the file while the list view still
		// shows the old rows.
		return page.fileList.contains(file) && page.dirListView.getCount() == page.fileList.size();
	}

	private static int row(LocalFileManagerFragment page, File file) {
		// indexOf relies on File.equals, so the caller's File must be built from the same path the
		// page lists. When it is not, the message shows both the name and the whole list.
		int position = page.fileList.indexOf(file);
		assertTrue(file.getName() + " not listed in " + page.fileList, position >= 0);
		return position;
	}

	private static void tap(LocalFileManagerFragment page, File file) {
		int position = row(page, file);
		// A null view is enough for the fragment's click listener here, and the position doubles
		// as the row id.
		page.dirListView.performItemClick(null, position, position);
		idle();
	}

	private static void longPress(LocalFileManagerFragment page, File file) {
		int position = row(page, file);
		AbsListView list = page.dirListView;
		// The long-click listener is called directly, with the same null view, to start selection
		// mode as a long press would.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		idle();
	}

	/** A button of the selection bar (101 copy, 102 cut, 103 delete, 108 more). */
	private static void toolbar(LocalFileManagerFragment page, int id) {
		// tapItem finds the grid item by its id. The ids listed above are the ones the tests tap.
		tapItem(page.menuGrid, id);
	}

	/** Opens "more" on the selection bar and picks the row with the given id. */
	private static void more(LocalFileManagerFragment page, int id) {
		// The more list is filled through the bar's 108 button, so that tap must come before a row
		// is picked.
		toolbar(page, 108);
		tapItem(page.moreMenuList, id);
	}

	/**
	 * Walks the more menu adapter's ids, so a test can check that an entry is offered before
	 * picking it.
	 */
	private static boolean moreHas(LocalFileManagerFragment page, int id) {
		for (int i = 0; i < page.moreMenuAdapter.getCount(); i++)
			if (page.moreMenuAdapter.getItemId(i) == id)
				return true;
		return false;
	}

	private static void press(AlertDialog dialog, int which) {
		// idle lets the click handler's posted work, such as a new dialog or a list reload, run
		// before the caller asserts.
		dialog.getButton(which).performClick();
		idle();
	}

	/** Types into the name field of the latest dialog and presses OK. */
	private static void enterName(String name) {
		// dialog() returns the latest dialog, so this must follow the action that opened the name
		// prompt.
		AlertDialog dialog = dialog();
		((EditText) dialog.findViewById(R.id.name_txt)).setText(name);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	private static String string(int id, Object... args) {
		// Formats with the app's own resources, so the expected text uses the same string and
		// arguments as the program.
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	private static List<String> names(List<File> files) {
		// Keeps the list's order, so sort results can be compared by name alone.
		List<String> names = new ArrayList<String>();
		for (File file : files)
			names.add(file.getName());
		return names;
	}

	@Test
	public void folderPagesTabsOpenFolderPathBarBackAndFreeSpace() throws Exception {
		// These preferences are committed before Driver.home(), so the pager is built with the
		// root page and without favourites. That gives the three titles checked next.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("KEY_SHOW_ROOT", true).putBoolean("KEY_SHOW_FAVORITE", false).commit();
		home = Driver.home();
		FolderViewPagerFragment folders = (FolderViewPagerFragment) content();
		assertEquals(Arrays.asList("SD card", "Inbox", "Phone storage"), Arrays.asList(folders.titles));
		assertEquals(new File(ScanManager.appFolder), page(1).currentDir);
		assertTrue(page(2).fileList.contains(new File("/tmp")));
		// Tabs are found by their upper-case label, while titles holds the mixed-case names.
		assertTrue(withText(folders.rootView, "INBOX").performClick());
		assertEquals(1, folders.viewPager.getCurrentItem());
		assertTrue(withText(folders.rootView, "SD CARD").performClick());
		assertEquals(0, folders.viewPager.getCurrentItem());

		LocalFileManagerFragment sd = page(0);
		File root = storageRoot();
		// The free-space text is available blocks over total blocks, at 4096 bytes a block in the
		// shadow: 250 × 4096 = 1,024,000 bytes over 1000 × 4096 = 4,096,000. The 600 free blocks
		// take no part.
		ShadowStatFs.registerStats(root, 1000, 600, 250);
		File docs = new File(root, "docs");
		File deep = new File(docs, "deep");
		write(new File(deep, "a.txt"), "hello");
		// 306 reloads the page so files written after start are seen. Every test calls it after
		// making its files.
		menu(home, 306);
		assertEquals(FileUtils.formatFileSize(250L * 4096) + "/" + FileUtils.formatFileSize(1000L * 4096),
				sd.sizeTextView.getText().toString());
		tap(sd, docs);
		tap(sd, deep);
		assertEquals(deep, sd.currentDir);
		assertEquals(Arrays.asList(new File(deep, "a.txt")), sd.fileList);
		// The path bar names the root "SD card " with a trailing space, then adds one item per
		// folder entered.
		assertEquals(Arrays.asList("SD card ", "docs", "deep"), sd.pathList);
		// The path bar's first item leads back to the root.
		assertTrue(withText(sd.rootView.findViewById(R.id.addview_layout), "SD card ").performClick());
		idle();
		assertEquals(root, sd.currentDir);
		assertTrue(sd.fileList.contains(docs));
		// Back goes up one folder, and at the root it is left to Home (the menu opens).
		tap(sd, docs);
		tap(sd, deep);
		home.onBackPressed();
		idle();
		assertEquals(docs, sd.currentDir);
		assertEquals(Arrays.asList(deep), sd.fileList);
		// Two more presses: the first goes from docs up to the root, and the second, at the root,
		// is handed to Home.
		home.onBackPressed();
		home.onBackPressed();
		idle();
		assertEquals(root, sd.currentDir);
		assertTrue(home.getSlidingMenu().isFirstMenuShowing());
	}

	@Test
	public void openingAFileStartsWhatFitsItsType() throws Exception {
		// A new process starts with no viewer list (another test may have left one).
		ImageViewActivity.sharedImages.clear();
		home = Driver.home();
		LocalFileManagerFragment sd = page(0);
		File dir = new File(storageRoot(), "open");
		File text = write(new File(dir, "t.txt"), "text");
		// o.png is written so the folder holds two pictures. The viewer list gets both, and the
		// intent's id extra picks p.jpg among them.
		write(new File(dir, "o.png"), "png");
		File image = write(new File(dir, "p.jpg"), "jpg");
		File zip = write(new File(dir, "a.zip"), "zip");
		File pdf = write(new File(dir, "d.pdf"), "pdf");
		File other = write(new File(dir, "u.qqq"), "?");
		menu(home, 306);
		tap(sd, dir);

		tap(sd, text);
		// getNextStartedActivity removes the start it returns, so each check reads only the start
		// caused by the tap just before it.
		assertEquals(TxtActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals(text.getAbsolutePath(), TxtActivity.filePath);
		tap(sd, image);
		Intent viewer = shadowOf(home).getNextStartedActivity();
		assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(2, ImageViewActivity.sharedImages.size());
		assertEquals(image.getAbsolutePath(), ((FileItem) ImageViewActivity.sharedImages.get(viewer.getIntExtra("id", -1))).path);
		tap(sd, zip);
		// A zip is not opened at once. A dialog names the archive in parentheses, and the negative
		// button leaves it alone.
		assertTrue(shadowOf(dialog()).getMessage().toString().endsWith("(a.zip)"));
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		tap(sd, pdf);
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(pdf), view.getData());
		assertEquals("application/pdf", view.getType());
		// With no app for the type the user is told so.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With checkActivities on, starting an intent that nothing resolves fails, so u.qqq ends
		// in the program's toast.
		tap(sd, other);
		assertEquals(string(R.string.nowaytoopen), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void selectCopyOrCutThenPasteElsewhereWithProgressAndClearThePasteBar() throws Exception {
		home = Driver.home();
		LocalFileManagerFragment sd = page(0);
		File src = new File(storageRoot(), "src");
		File dst = new File(storageRoot(), "dst");
		File a = write(new File(src, "a.txt"), "aaaa");
		File b = write(new File(src, "b.txt"), "bb");
		File sub = new File(src, "sub");
		write(new File(sub, "c.txt"), "c");
		dst.mkdirs();
		menu(home, 306);
		tap(sd, src);

		// Long-press starts the selection, a tap adds, "select all" and "select none" from more.
		longPress(sd, a);
		// The selection bar, menuGrid, is shown only while selection mode is on.
		assertEquals(View.VISIBLE, sd.menuGrid.getVisibility());
		tap(sd, b);
		// selectedFiles keeps tap order: a from the long press, then b.
		assertEquals(Arrays.asList(a, b), sd.selectedFiles);

		more(sd, 106);
		// 106 selected all three entries in src: a.txt, b.txt and sub.
		assertEquals(3, sd.selectedFiles.size());
		assertTrue(moreHas(sd, 107));
		more(sd, 107);
		// 107 empties the selection, leaves selection mode and hides the bar.
		assertFalse(sd.inSelectionMode);
		assertEquals(0, sd.selectedFiles.size());
		assertEquals(View.GONE, sd.menuGrid.getVisibility());

		// Copy a file and a folder, paste them in another folder.
		longPress(sd, a);
		tap(sd, sub);
		toolbar(sd, 101);
		assertEquals(View.VISIBLE, sd.pasteInfoLayout.getVisibility());
		// The paste bar counts what was copied: a.txt and the folder sub give (2).
		assertEquals(string(R.string.paste) + "(2)", sd.pasteTextView.getText().toString());
		// Back goes from src up to the root, where dst is tapped. The paste bar survives the
		// change of folder.
		home.onBackPressed();
		tap(sd, dst);
		sd.pasteLayout.performClick();
		// The paste shows the fragment's own progress dialog at once, before the copy has run.
		assertEquals(sd.progressDialog, ShadowDialog.getLatestDialog());
		// pasting turns false and the bar hides only after the background copy, so waiting on both
		// avoids reading half-written files.
		waitUntil("the paste", () -> !sd.pasting && sd.pasteInfoLayout.getVisibility() == View.GONE);
		assertEquals(100, sd.progressBar.getProgress());
		assertEquals("c", new String(Files.readAllBytes(new File(dst, "sub/c.txt").toPath())));
		assertEquals("aaaa", new String(Files.readAllBytes(new File(dst, "a.txt").toPath())));
		// A copy leaves its source in place, while the cut below removes it.
		assertTrue(a.exists());
		assertTrue(sd.fileList.containsAll(Arrays.asList(new File(dst, "a.txt"), new File(dst, "sub"))));

		// Cut moves.
		home.onBackPressed();
		tap(sd, src);
		longPress(sd, b);
		toolbar(sd, 102);
		home.onBackPressed();
		tap(sd, dst);
		sd.pasteLayout.performClick();
		// listed waits until the list view shows b.txt, not only until the file exists on disk.
		waitUntil("the move", () -> !sd.pasting && listed(sd, new File(dst, "b.txt")));
		assertFalse(b.exists());

		// Clearing the paste bar forgets what was copied.
		longPress(sd, new File(dst, "a.txt"));
		toolbar(sd, 101);
		assertEquals(View.VISIBLE, sd.pasteInfoLayout.getVisibility());
		sd.clearLayout.performClick();
		// The clear button empties the shared ScanManager.pasteItems and brings the path bar back
		// in the paste bar's place.
		assertEquals(0, ScanManager.pasteItems.size());
		assertEquals(View.GONE, sd.pasteInfoLayout.getVisibility());
		assertEquals(View.VISIBLE, sd.pathScrollView.getVisibility());
	}

	@Test
	public void deleteWithConfirmationRenameAndCreateFromTheActionBar() throws Exception {
		home = Driver.home();
		LocalFileManagerFragment sd = page(0);
		File work = new File(storageRoot(), "work");
		File gone = write(new File(work, "gone.txt"), "x");
		File file = write(new File(work, "g.txt"), "g");
		write(new File(work, "taken.txt"), "t");
		File dir1 = new File(work, "dir1");
		File dir2 = new File(work, "dir2");
		File goneDir = new File(work, "gonedir");
		write(new File(goneDir, "in.txt"), "i");
		dir1.mkdirs();
		dir2.mkdirs();
		menu(home, 306);
		tap(sd, work);

		longPress(sd, gone);
		tap(sd, goneDir);
		toolbar(sd, 103);
		// The prompt's number is the count selected: gone.txt and the folder gonedir give 2.
		assertEquals(string(R.string.makesuredelete, 2), shadowOf(dialog()).getMessage().toString());
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		// The delete runs in the background and ends selection mode when done. The folder goes
		// together with its in.txt.
		waitUntil("the delete", () -> !sd.inSelectionMode);
		assertFalse(sd.fileList.contains(gone) || sd.fileList.contains(goneDir));
		// The list view's count matching fileList shows the adapter was told of the removal.
		assertEquals(sd.fileList.size(), sd.dirListView.getCount());
		assertFalse(gone.exists() || goneDir.exists());

		// A name in use is refused; a free one renames, for a file and for a folder.
		longPress(sd, file);
		more(sd, 104);
		// taken.txt already exists in work, so the rename fails with a message dialog and g.txt
		// stays where it is.
		enterName("taken.txt");
		assertEquals(string(R.string.rename_failed), shadowOf(dialog()).getMessage().toString());
		assertTrue(file.exists());
		longPress(sd, file);
		more(sd, 104);
		enterName("h.txt");
		assertTrue(new File(work, "h.txt").isFile());
		assertTrue(listed(sd, new File(work, "h.txt")));
		assertFalse(sd.fileList.contains(file));
		longPress(sd, dir1);
		more(sd, 104);
		// dir2 exists as well, so renaming dir1 to it is refused and dir1 stays a folder.
		enterName("dir2");
		assertTrue(dir1.isDirectory());
		longPress(sd, dir1);
		more(sd, 104);
		enterName("dir3");
		// Unlike the file rename, which is checked at once above, this one is polled until the
		// list shows dir3 and selection mode has ended.
		waitUntil("the folder rename", () -> listed(sd, new File(work, "dir3")) && !sd.inSelectionMode);
		assertTrue(new File(work, "dir3").isDirectory());
		assertFalse(dir1.exists());

		// "new folder" makes a folder, "new text file" a .txt file.
		menu(home, 308);
		// Item 0 of the 308 choice makes a folder and item 1 a text file. Each then asks for a
		// name.
		shadowOf(dialog()).clickOnItem(0);
		idle();
		enterName("made");
		assertTrue(new File(work, "made").isDirectory());
		assertTrue(listed(sd, new File(work, "made")));
		menu(home, 308);
		shadowOf(dialog()).clickOnItem(1);
		idle();
		enterName("note");
		// The .txt suffix is added to the typed name, note.
		assertTrue(new File(work, "note.txt").isFile());
		assertTrue(listed(sd, new File(work, "note.txt")));
	}

	@Test
	public void propertiesShowSizeAndCounts() throws Exception {
		home = Driver.home();
		LocalFileManagerFragment sd = page(0);
		File folder = new File(storageRoot(), "props");
		File ten = write(new File(folder, "ten.bin"), "0123456789");
		// props holds ten.bin (10 bytes), s/twenty.bin (20 bytes) and the empty folder s/empty.
		// That is 30 bytes, two files and two folders, so both counts in the text are 2.
		write(new File(folder, "s/twenty.bin"), "01234567890123456789");
		new File(folder, "s/empty").mkdirs();
		menu(home, 306);

		longPress(sd, folder);
		more(sd, 112);
		String expected = string(R.string.foldrinfo, FileUtils.formatFileSize(30), 2, 2);
		// The folder's text is filled in later, so it is polled. A single file's size, below, is
		// read at once.
		waitUntil("the folder counts", () -> expected.equals(sd.fileSizeTxt.getText().toString()));
		home.onBackPressed();
		tap(sd, folder);
		longPress(sd, ten);
		more(sd, 112);
		assertEquals(FileUtils.formatFileSize(10), sd.fileSizeTxt.getText().toString());
	}

	@Test
	public void favouritesAreAddedRemovedAndKeptAcrossStarts() throws Exception {
		home = Driver.home();
		LocalFileManagerFragment sd = page(0);
		File file = write(new File(storageRoot(), "fav.txt"), "f");
		File folder = new File(storageRoot(), "favdir");
		folder.mkdirs();
		// Here the third tab is Favorites, so page(2) below is the favourites list.
		assertEquals(Arrays.asList("SD card", "Inbox", "Favorites"), Arrays.asList(((FolderViewPagerFragment) content()).titles));
		menu(home, 306);
		longPress(sd, file);
		tap(sd, folder);
		// 118 adds both selected entries. The list shows the folder before the file, though the
		// file was picked first.
		more(sd, 118);
		assertTrue(withText(content().rootView, "FAVORITES").performClick());
		idle();
		assertEquals(Arrays.asList(folder, file), page(2).fileList);

		// A fresh Home still shows both favourites, so the list survives a restart.
		home = Driver.home();
		LocalFileManagerFragment favourites = page(2);
		assertEquals(Arrays.asList(folder, file), favourites.fileList);
		longPress(favourites, file);
		// 119 removes the selected favourite at once, with no prompt.
		more(favourites, 119);
		assertEquals(Arrays.asList(folder), favourites.fileList);
		// A favourite folder opens in its folder page.
		tap(favourites, folder);
		assertEquals(folder, page(0).currentDir);

		home = Driver.home();
		assertEquals(Arrays.asList(folder), page(2).fileList);
	}

	@Test
	public void shareOpenWithAndShowInFolder() throws Exception {
		home = Driver.home();
		LocalFileManagerFragment sd = page(0);
		File dir = new File(storageRoot(), "share");
		File text = write(new File(dir, "one.txt"), "1");
		File image = write(new File(dir, "two.jpg"), "2");
		menu(home, 306);
		tap(sd, dir);

		longPress(sd, text);
		more(sd, 109);
		// The share starts a chooser, and the send intent itself travels inside it as
		// EXTRA_INTENT.
		Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(Uri.fromFile(text), send.getParcelableExtra(Intent.EXTRA_STREAM));
		longPress(sd, text);
		tap(sd, image);
		// Two files switch the share to ACTION_SEND_MULTIPLE, with one stream per file.
		more(sd, 109);
		send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

		longPress(sd, image);
		// 116 wraps a view intent the same way, typed from the .jpg extension.
		more(sd, 116);
		Intent open = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(image), open.getData());
		assertEquals("image/jpeg", open.getType());

		// The documents list offers "show in folder", which opens the file's folder page.
		Driver.openMenuEntry(home, 220);
		LocalFileManagerFragment documents = (LocalFileManagerFragment) content();
		// After 306 the documents list fills in later, so its content is polled.
		menu(home, 306);
		waitUntil("the documents list", () -> documents.fileList.contains(text));
		longPress(documents, text);
		more(documents, 117);
		idle();
		// 117 switches back to the folder pager and opens the file's folder on the SD card page.
		assertEquals(dir, page(0).currentDir);
		assertTrue(page(0).fileList.contains(text));
	}

	@Test
	public void zipAsksBeforeOverwritingAndZipRarUnpack() throws Exception {
		home = Driver.home();
		LocalFileManagerFragment sd = page(0);
		File dir = new File(storageRoot(), "z");
		File a = write(new File(dir, "a.txt"), "aaa");
		File b = write(new File(dir, "b.txt"), "bbb");
		File pack = new File(dir, "pack.zip");
		menu(home, 306);
		tap(sd, dir);

		longPress(sd, a);
		tap(sd, b);
		more(sd, 105);
		// The name prompt starts with the current folder's name, z.
		assertEquals("z", ((EditText) dialog().findViewById(R.id.name_txt)).getText().toString());
		enterName("pack");
		// zipWaitingDialog is cleared when the zip ends. Null together with the archive showing in
		// the list means the zip is done.
		waitUntil("the zip", () -> listed(sd, pack) && sd.zipWaitingDialog == null);
		assertEquals(Arrays.asList("a.txt", "b.txt"), entries(pack));
		// The same name again asks first; OK writes the new archive.
		longPress(sd, a);
		more(sd, 105);
		enterName("pack");
		// The second zip to the same name asks first, with a dialog titled after the existing
		// archive.
		assertEquals("pack.zip", shadowOf(dialog()).getTitle().toString());
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		// After the overwrite, pack.zip holds only a.txt. entries gives an empty list while the
		// file can't be read, so the poll keeps going.
		waitUntil("the second zip", () -> entries(pack).equals(Arrays.asList("a.txt")) && sd.zipWaitingDialog == null);
		// A name that cannot be written fails with a message.
		longPress(sd, a);
		more(sd, 105);
		// The slash puts the target in a folder that does not exist, and the failure shows as a
		// toast.
		enterName("no/such");
		waitUntil("the zip failure", () -> string(R.string.zip_failed).equals(ShadowToast.getTextOfLatestToast()));

		// The sources are removed so the unzip must recreate them.
		assertTrue(a.delete() && b.delete());
		menu(home, 306);
		tap(sd, pack);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		waitUntil("the unzip", () -> listed(sd, a) && sd.zipWaitingDialog == null);
		assertEquals("aaa", new String(Files.readAllBytes(a.toPath())));
		// After unpacking, the process must no longer hold the archive open.
		assertFalse("the archive left open", open(pack));

		File bad = write(new File(dir, "bad.zip"), "not a zip");
		menu(home, 306);
		tap(sd, bad);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		waitUntil("the unzip failure", () -> string(R.string.unzip_failed).equals(ShadowToast.getTextOfLatestToast()));

		File rar = new File(dir, "r.rar");
		Files.write(rar.toPath(), rar("in.txt", "hello rar".getBytes("UTF-8")));
		menu(home, 306);
		tap(sd, rar);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		File unpacked = new File(dir, "in.txt");
		// RAR unpacking marks its progress with loadingDialog rather than zipWaitingDialog.
		waitUntil("the unrar", () -> listed(sd, unpacked) && sd.loadingDialog == null);
		assertEquals("hello rar", new String(Files.readAllBytes(unpacked.toPath())));

		// A file and a folder together: the folder keeps its name, an empty folder in it is zipped
		// once, and unzipping gives the same tree.
		File photos = new File(dir, "photos");
		File p1 = new File(photos, "p1.bin");
		File blank = new File(photos, "blank");
		byte[] bytes = { 0, 1, (byte) 0xff, 42 };
		assertTrue(photos.mkdir() && blank.mkdir());
		Files.write(p1.toPath(), bytes);
		File mixed = new File(dir, "mixed.zip");
		menu(home, 306);
		longPress(sd, a);
		tap(sd, photos);
		more(sd, 105);
		enterName("mixed");
		waitUntil("the file and folder zip", () -> listed(sd, mixed) && sd.zipWaitingDialog == null);
		// The names are sorted: folders end in a slash, and photos/blank/ appears only once.
		assertEquals(Arrays.asList("a.txt", "photos/", "photos/blank/", "photos/p1.bin"), entries(mixed));
		assertTrue(p1.delete() && blank.delete() && photos.delete() && a.delete());
		menu(home, 306);
		tap(sd, mixed);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		waitUntil("the file and folder unzip", () -> listed(sd, photos) && listed(sd, a) && sd.zipWaitingDialog == null);
		List<String> unzipped = new ArrayList<String>(Arrays.asList(photos.list()));
		Collections.sort(unzipped);
		assertEquals(Arrays.asList("blank", "p1.bin"), unzipped);
		assertEquals(0, blank.list().length);
		// The bytes 0, 1, 0xff and 42 come back unchanged, so binary content survives the round
		// trip.
		assertTrue(Arrays.equals(bytes, Files.readAllBytes(p1.toPath())));
		assertEquals("aaa", new String(Files.readAllBytes(a.toPath())));

		// A Chinese name is written alike in the entry's own header and in the archive's directory.
		File cn = write(new File(dir, "报告.txt"), "r");
		File cnZip = new File(dir, "cn.zip");
		menu(home, 306);
		longPress(sd, cn);
		more(sd, 105);
		enterName("cn");
		waitUntil("the zip of the Chinese name", () -> listed(sd, cnZip) && sd.zipWaitingDialog == null);
		// The name encoded as GBK is searched for at every offset. Each match is a place where the
		// archive stores it.
		byte[] archive = Files.readAllBytes(cnZip.toPath()), name = "报告.txt".getBytes("GBK");
		int found = 0;
		for (int i = 0; i + name.length <= archive.length; i++)
			if (Arrays.equals(Arrays.copyOfRange(archive, i, i + name.length), name))
				found++;
		assertEquals(2, found);
	}

	/** Whether this process still holds the file open. */
	private static boolean open(File file) throws Exception {
		// This works on Linux only: each /proc/self/fd entry is a link to whatever the descriptor
		// holds.
		List<String> targets = new ArrayList<String>();
		try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
			for (Path fd : fds)
				try {
					targets.add(Files.readSymbolicLink(fd).toString());
				} catch (IOException e) {
					// closed meanwhile
				}
		}
		// The links resolve to real paths, so the file's canonical path is the one compared.
		return targets.contains(file.getCanonicalPath());
	}

	private static List<String> entries(File zip) {
		List<String> names = new ArrayList<String>();
		// Any failure, such as a file still being written or not a zip, returns the names gathered
		// so far, unsorted. Callers treat that as not ready.
		try (ZipFile file = new ZipFile(zip)) {
			file.stream().forEach(entry -> names.add(entry.getName()));
		} catch (Exception e) {
			return names;
		}
		// Sorted, so tests can compare against a fixed order.
		Collections.sort(names);
		return names;
	}

	/** The smallest RAR 4 archive: marker, main header, one stored file (no rar tool exists here). */
	private static byte[] rar(String name, byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { 0x52, 0x61, 0x72, 0x21, 0x1a, 0x07, 0x00 }, 0, 7);
		block(out, 0x73, 0, new byte[6]);
		// The name uses the platform charset. The only name used here, in.txt, is plain ASCII.
		byte[] fileName = name.getBytes();
		CRC32 crc = new CRC32();
		crc.update(data);
		// There are 25 fixed bytes before the name: 4+4+1+4+4+1+1+2+4. For in.txt (6 bytes) the
		// body is 31 bytes and the whole block 38.
		ByteBuffer head = ByteBuffer.allocate(25 + fileName.length).order(ByteOrder.LITTLE_ENDIAN);
		// packed and unpacked size, host OS, data CRC, DOS time, version 2.0, method "store",
		// name length, attributes, name
		head.putInt(data.length).putInt(data.length).put((byte) 0).putInt((int) crc.getValue())
				.putInt(0x21000000).put((byte) 20).put((byte) 0x30).putShort((short) fileName.length)
				.putInt(0x20).put(fileName);
		// The data follows its header directly, as is.
		block(out, 0x74, 0x8000, head.array());
		out.write(data, 0, data.length);
		return out.toByteArray();
	}

	/** A RAR block: header CRC (low 16 bits of the CRC32 of the rest), type, flags, size, body. */
	private static void block(ByteArrayOutputStream out, int type, int flags, byte[] body) {
		// The size field counts the whole header, the 7 fixed bytes included, so a 6-byte body
		// gives 13.
		byte[] head = ByteBuffer.allocate(7 + body.length).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 0)
				.put((byte) type).putShort((short) flags).putShort((short) (7 + body.length)).put(body).array();
		CRC32 crc = new CRC32();
		// The CRC covers everything after the two-byte slot, so it is computed while the slot is
		// still zero and then written in, low byte first.
		crc.update(head, 2, head.length - 2);
		head[0] = (byte) crc.getValue();
		head[1] = (byte) (crc.getValue() >> 8);
		out.write(head, 0, head.length);
	}

	@Test
	public void sortEightOrdersViewModesAndRefresh() throws Exception {
		home = Driver.home();
		LocalFileManagerFragment sd = page(0);
		File dir = new File(storageRoot(), "order");
		new File(dir, "m").mkdirs();
		// Sizes 10, 20 and 30 and the modification times rise together: a.jpg, then c.doc, then
		// b.txt.
		write(new File(dir, "a.jpg"), "0123456789").setLastModified(1000000000000L);
		write(new File(dir, "c.doc"), "01234567890123456789").setLastModified(1100000000000L);
		write(new File(dir, "b.txt"), "012345678901234567890123456789").setLastModified(1200000000000L);
		menu(home, 306);
		tap(sd, dir);

		// The rows match ids 401 to 408: names up and down, extensions up and down, then the
		// a.jpg, c.doc, b.txt order up and down twice. In the first six rows m leads when the
		// files ascend, while rows seven and eight put it at the other end.
		String[][] orders = { { "m", "a.jpg", "b.txt", "c.doc" }, { "c.doc", "b.txt", "a.jpg", "m" },
				{ "m", "c.doc", "a.jpg", "b.txt" }, { "b.txt", "a.jpg", "c.doc", "m" },
				{ "m", "a.jpg", "c.doc", "b.txt" }, { "b.txt", "c.doc", "a.jpg", "m" },
				{ "a.jpg", "c.doc", "b.txt", "m" }, { "m", "b.txt", "c.doc", "a.jpg" } };
		for (int i = 0; i < orders.length; i++) {
			menu(home, 303);
			// Each order is a view inside the sort dialog, found by its id.
			dialog().findViewById(401 + i).performClick();
			idle();
			assertEquals("sort " + (401 + i), Arrays.asList(orders[i]), names(sd.fileList));
			// Picking an order closes the dialog.
			assertFalse(dialog().isShowing());
		}

		menu(home, 302);
		dialog().findViewById(502).performClick();
		idle();
		assertEquals(View.VISIBLE, sd.dirGrid.getVisibility());
		// The view mode applies to every page, so the Inbox page switches to the grid too.
		assertEquals(View.VISIBLE, page(1).dirGrid.getVisibility());
		// The grid shows all four entries of order.
		assertEquals(4, sd.gridAdapter.getCount());
		menu(home, 302);
		dialog().findViewById(503).performClick();
		idle();
		assertEquals(View.VISIBLE, sd.dirExpandableList.getVisibility());
		assertEquals(View.GONE, sd.dirGrid.getVisibility());
		assertEquals(new File(dir, "m"), sd.folderTreeAdapter.getChildFile(0, 0));
		// A tap in the tree opens the folder.
		sd.dirExpandableList.expandGroup(0);
		// With group 0 expanded, flat position 1 is its first child, folder m.
		sd.dirExpandableList.performItemClick(null, 1, 0);
		idle();
		assertEquals(new File(dir, "m"), sd.currentDir);
		// Back from m returns to order before the list view is chosen again.
		home.onBackPressed();
		menu(home, 302);
		dialog().findViewById(501).performClick();
		idle();
		assertEquals(View.VISIBLE, sd.dirListView.getVisibility());
		assertEquals(View.GONE, sd.dirExpandableList.getVisibility());

		File later = write(new File(dir, "later.txt"), "new");
		menu(home, 306);
		// Only the 306 reload brings in later.txt, written after the folder was opened, and it
		// keeps the current folder.
		assertTrue(sd.fileList.contains(later));
		assertEquals(dir, sd.currentDir);
	}

	@Test
	public void recycleBinListsRestoresDeletesEmptiesAndSorts() throws Exception {
		home = Driver.home();
		LocalFileManagerFragment sd = page(0);
		File dir = new File(storageRoot(), "bin");
		File gone = write(new File(dir, "gone.txt"), "g");
		File keep = write(new File(dir, "keep.txt"), "k");
		File folder = new File(dir, "olddir");
		write(new File(folder, "x.txt"), "x");
		menu(home, 306);
		tap(sd, dir);
		longPress(sd, gone);
		tap(sd, keep);
		tap(sd, folder);
		// 120 moves all three selected entries into the bin and reports with a toast.
		more(sd, 120);
		waitUntil("the move to the bin", () -> string(R.string.intorecyclebin).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(gone.exists() || keep.exists() || folder.exists());
		assertEquals(0, sd.dirListView.getCount());

		Driver.openMenuEntry(home, 212);
		RecycleBinFragment bin = (RecycleBinFragment) content();
		menu(home, 303);
		// The sort ids act on the bin as well, and here orders 401 and 402 are exact reverses.
		dialog().findViewById(401).performClick();
		idle();
		assertEquals(Arrays.asList("gone.txt", "keep.txt", "olddir"), entryNames(bin));
		menu(home, 303);
		dialog().findViewById(402).performClick();
		idle();
		assertEquals(Arrays.asList("olddir", "keep.txt", "gone.txt"), entryNames(bin));

		// Restore puts the folder back where it was. While a folder stands where its file goes, the
		// copy fails: the entry stays with the file in it.
		File blocker = new File(folder, "x.txt");
		// A folder at olddir/x.txt blocks the restore's copy of x.txt.
		assertTrue(blocker.mkdirs());
		((AbsListView) bin.rootView.findViewById(R.id.app_listview)).performItemClick(null, 0, 0);
		bin.rootView.findViewById(R.id.restoreLayout).performClick();
		waitUntil("the failed restore", () -> bin.loadingDialog == null);
		assertEquals(Arrays.asList("olddir", "keep.txt", "gone.txt"), entryNames(bin));
		assertTrue(blocker.delete());
		((AbsListView) bin.rootView.findViewById(R.id.app_listview)).performItemClick(null, 0, 0);
		bin.rootView.findViewById(R.id.restoreLayout).performClick();
		// With the blocker gone the restore succeeds, leaving keep.txt and gone.txt.
		waitUntil("the restore", () -> bin.items.size() == 2);
		assertEquals("x", new String(Files.readAllBytes(new File(folder, "x.txt").toPath())));
		// Delete removes one entry for good, after asking.
		((AbsListView) bin.rootView.findViewById(R.id.app_listview)).performItemClick(null, 1, 1);
		bin.rootView.findViewById(R.id.deleteLayout).performClick();
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		waitUntil("the delete", () -> bin.items.size() == 1);
		assertEquals(Arrays.asList("keep.txt"), entryNames(bin));
		// Emptying the bin removes the rest.
		menu(home, 309);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		waitUntil("the empty bin", () -> bin.items.isEmpty());
		// The bin's folder on disk ends empty too.
		assertEquals(0, new File(ScanManager.recycleFolder).list().length);
		assertFalse(gone.exists() || keep.exists());

		// The same name recycled three times within a minute: each one is kept.
		Driver.openMenuEntry(home, 203);
		menu(home, 306);
		// page(0) is used after entry 203, so that entry must bring the folder pager back.
		tap(page(0), dir);
		for (int i = 0; i < 3; i++) {
			// Each round writes new content under the same name before recycling it.
			write(keep, "k" + i);
			menu(home, 306);
			longPress(page(0), keep);
			more(page(0), 120);
			waitUntil("the move to the bin", () -> !keep.exists());
		}
		Driver.openMenuEntry(home, 212);
		RecycleBinFragment three = (RecycleBinFragment) content();
		assertEquals(Arrays.asList("keep.txt", "keep.txt", "keep.txt"), entryNames(three));
		// Three files on disk show that recycling the same name within a minute overwrites
		// nothing.
		assertEquals(3, new File(ScanManager.recycleFolder).list().length);
	}

	private static List<String> entryNames(RecycleBinFragment bin) {
		// Reads each bin item's name in list order, to check sorting and removal.
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < bin.items.size(); i++)
			names.add(bin.items.get(i).name);
		return names;
	}
}

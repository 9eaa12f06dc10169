package com.telletor.filemaster;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.telletor.adapter.AlbumAdapter;
import com.telletor.adapter.FileGridAdapter;
import com.telletor.adapter.FolderTreeAdapter;
import com.telletor.adapter.LocalFileAdapter;
import com.telletor.adapter.MenuAdapter;
import com.telletor.adapter.MoreMenuAdapter;
import com.telletor.adapter.PictureAdapter;
import com.telletor.adapter.ServerListAdapter;
import com.telletor.common.AnimationHelper;
import com.telletor.common.FileSorter;
import com.telletor.common.LocalFileSorter;
import com.telletor.common.FileTransfer;
import com.telletor.common.FileTypes;
import com.telletor.common.FileUtils;
import com.telletor.common.MenuItem2;
import com.telletor.common.NetworkUtils;
import com.telletor.common.FileItem;
import com.telletor.common.TransferPeer;
import com.telletor.common.ScanListener;
import com.telletor.common.ScanManager;
import com.telletor.common.StoragePathUtils;
import com.telletor.customview.ItemLayout;
import com.telletor.customview.RoundProgressBar;
import com.telletor.files.ImageFileFilter;
import com.telletor.files.ItemInfo;
import com.telletor.iFileApp.R;
import com.telletor.server.Stoppable;
import com.telletor.server.WifiShare;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

public class LocalFileManagerFragment extends CommonFragment implements Stoppable, ScanListener {
	/**
	 * Label of the paste bar; updatePasteBar rewrites it as the localized paste text followed by
	 * the pending count.
	 */
	protected TextView pasteTextView;
	/**
	 * Storage size line beside the path bar; setupPathBar looks it up again, and it is hidden
	 * whenever the paste bar or the selection menu takes its place.
	 */
	protected TextView sizeTextView;
	protected View topLayout;
	AnimationHelper animationHelper;
	ViewPager viewPager;
	private ItemLayout addressLayout;
	HorizontalScrollView pathScrollView;
	MenuAdapter menuAdapter;
	MoreMenuAdapter moreMenuAdapter;
	FolderTreeAdapter folderTreeAdapter;
	private PictureAdapter galleryAdapter;
	AlbumAdapter albumAdapter;
	protected LinearLayout emptyLayout;
	protected RelativeLayout pasteInfoLayout;
	protected  RelativeLayout albumLayout;
	protected GridView menuGrid,dirGrid,albumGrid,topAlbumGrid;
	protected ListView dirListView,moreMenuList;
	protected ExpandableListView dirExpandableList;
	protected LocalFileAdapter listAdapter;
	protected FileGridAdapter gridAdapter;
	/**
	 * Four menu sets built in onCreateView from mode: menuItems fills the bottom bar, and
	 * openEntry swaps the other three into the "more" list according to how many files are
	 * selected.
	 */
	protected MenuItem2[] menuItems,moreMenuItems,selectionMenuItems,albumMenuItems;
	protected LinearLayout clearLayout,pasteLayout;
	boolean initialized = true;
	boolean iconLoadStopped = true;
	protected MediaScanReceiver mediaReceiver = null;
	/**
	 * Folder shown in the folder modes. setMode points it at rootPath, and openEntry, setupPathBar
	 * and handleBack move it; in mode 108 it is null.
	 */
	protected File currentDir = null;
	/**
	 * Album picked in mode 101: its note holds the folder path, its path the name put in the
	 * rename box, and its title the image count as a decimal string.
	 */
	public ItemInfo selectedItem = null;
	/**
	 * Top of the folder tree, where handleBack stops climbing. It stays empty until setMode
	 * receives a removable-storage mode.
	 */
	protected String rootPath = "";
	/**
	 * Overwritten from ScanManager in updateViewVisibility before each use, where 501, 502 and 503
	 * pick the list, grid and tree layouts.
	 */
	private int viewMode = 500;
	/**
	 * Sort key passed to FileSorter and LocalFileSorter. onCreateView replaces this start value
	 * according to mode, and onSortChanged replaces it with the user's choice.
	 */
	private int sortMode = 401;
	/**
	 * Path asked for by openPath before the views existed; loadByType opens it once and then
	 * clears it.
	 */
	private String pendingPath = null;

	/**
	 * Breadcrumb segments for the path bar, rebuilt by loadDirectory from
	 * StoragePathUtils.splitPathForDisplay.
	 */
	List<String> pathList = new ArrayList<String>();
	/**
	 * Rows of the current listing. folderTreeAdapter receives it through replaceFiles, and it is
	 * public so classes handed this fragment can read it.
	 */
	public List<File> fileList = new ArrayList<File>();
	/**
	 * Files chosen in selection mode. hideSelectionMenu clears it, and checkContentChanged drops
	 * entries whose files have vanished.
	 */
	public List<File> selectedFiles = new ArrayList<File>();

	/**
	 * Saved list scroll per folder, stored as "position/offset". For example "12/-30" makes
	 * loadDirectory call setSelectionFromTop(12, -30).
	 */
	HashMap<File, String> scrollPositions = new HashMap<File, String>();
	/**
	 * Album tiles for mode 101. loadByType copies them from ScanManager.imageFolders, and
	 * onSortChanged sorts them alongside fileList.
	 */
	public List<ItemInfo> albumPaths = new ArrayList<ItemInfo>();
	/**
	 * What code loadFileList posts to messageHandler for the folder modes; onDestroy removes any
	 * still queued.
	 */
	private final int refreshMessage = 1234;

	/**
	 * true while files are selected in the list
	 */
	public boolean inSelectionMode = false;

	/**
	 * True in mode 101 while the album action bar (albumLayout) is open; handleBack closes it
	 * before leaving the page.
	 */
	public boolean albumSelectMode = false;
	/**
	 * downloadSmbFile checks this after each chunk. Clearing it, as onPasteFailed does, stops the
	 * copy loop and skips every follow-up step for that item.
	 */
	boolean transferActive = false;
	/**
	 * True while album tiles rather than a file view are shown; refreshAdapters, the menu handlers
	 * and handleBack branch on it.
	 */
	protected boolean showingAlbum = false;
	/**
	 * Set by startPasteTask and cleared in onPasteDone.
	 */
	boolean pasting = false;

	FileTransfer pendingTask = null;
	RoundProgressBar roundProgressBar = null;
	/**
	 * Send-to dialog built once in onCreateView and reopened by showSendToDialog.
	 */
	Dialog serverDialog = null;
	private LinearLayout waitingLayout = null;
	ServerListAdapter serverAdapter = null;
	/**
	 * Peers listed in the send-to dialog, refilled from WifiShare.peers each time the dialog opens
	 * and on every onPeersChanged.
	 */
	public ArrayList<TransferPeer> sendTargets = new ArrayList<TransferPeer>();
	public ArrayList<TransferPeer> pendingList = new ArrayList<TransferPeer>();

	protected final int modeNone = 0;
	protected final int modeCopy = 1;
	protected final int modeCut = 2;
	protected final int modeDelete = 3;
	protected final int modeFolder = 4;
	protected final int modeSend = 5;
	protected final int modeMore = 6;

	protected Handler uiHandler = new FileManagerHandler(this);
	/**
	 * Carries the zero-delay refreshMessage posted by loadFileList; its pending messages are
	 * removed in onDestroy.
	 */
	private final Handler messageHandler = new FileMessageHandler(this);
	// click event listeners
	public AdapterView.OnItemClickListener menuClickListener = new ToolbarItemClickListener(
			this);
	public AdapterView.OnItemClickListener moreMenuClickListener = new MoreMenuClickListener(
			this);
	public AbsListView.OnScrollListener scrollListener = new ListScrollListener(
			this);
	public ExpandableListView.OnChildClickListener childClickListener = new ChildClickListener(
			this);
	public AdapterView.OnItemClickListener itemClickListener = new FileItemClickListener(
			this);

	private AdapterView.OnItemLongClickListener groupLongClickListener = new GroupLongClickListener(
			this);

	public AdapterView.OnItemLongClickListener itemLongClickListener = new FileItemLongClickListener(
			this);

	/**
	 * Listens for the media scanner and asks the system to rescan external storage.
	 */
	final void registerMediaScanReceiver() {
		// The receiver is kept in mediaReceiver so onDestroy can unregister it. The file data
		// scheme is required because the scanner broadcasts carry a file: URI.
		IntentFilter filter = new IntentFilter("android.intent.action.MEDIA_SCANNER_STARTED");
		filter.addAction("android.intent.action.MEDIA_SCANNER_FINISHED");
		filter.addDataScheme("file");
		mediaReceiver = new MediaScanReceiver(this);
		getActivity().registerReceiver(mediaReceiver, filter);
		// Sent only after the receiver is registered, so the started and finished broadcasts that
		// follow can reach it.
		getActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED",
				Uri.parse("file://" + Environment.getExternalStorageDirectory())));
	}

	/**
	 * Pastes the first pending item into the current folder.
	 */
	final void pasteNextRemoteFile() {
		// An empty queue does nothing. The head item stays queued until downloadSmbFile finishes
		// it, so each call works on pasteItems.get(0).
		if (ScanManager.pasteItems.size() != 0) {
			FileItem item = ScanManager.pasteItems.get(0);
			// totalCount and doneCount count bytes of this one item for the progress messages, and
			// doneCount restarts at zero for each item.
			totalCount = item.size;
			doneCount = 0.0;
			// Counter label. With totalTaskCount 5 and 5 items left it reads 1/5; with 2 left it
			// is 5 - 2 + 1 = 4, so 4/5.
			currentFileName = getString(R.string.pasting_file)
					+ (totalTaskCount - ScanManager.pasteItems.size() + 1) + "/" + totalTaskCount;
			handler.sendEmptyMessage(9);
			// Only sourceType 1 is copied, on its own thread through SmbDownloadThread. Any other
			// type ends the paste with an error dialog and leaves the item queued.
			if (item.sourceType == 1) {
				new SmbDownloadThread(this, item).start();
			} else {
				updatePasteBar();
				dismissProgressDialog();
				showErrorDialog(getString(R.string.unkown_error));
			}
			// Set again for each item, so cancelling the progress dialog is given the item being
			// copied now.
			progressDialog.setOnCancelListener(new OperationCancelListener(this, item));
		}
	}

	/**
	 * Copies a file from an SMB share into the current folder.
	 */
	final void downloadSmbFile(FileItem item) {
		// Set before the loop; if it is cleared elsewhere, the copy stops at the next chunk.
		transferActive = true;
		// Records one analytics event per downloaded item.
		MobclickAgent.onEvent(getActivity(), "SMB_DOWNLOAD");
		try {
			SmbFile smbFile = new SmbFile(item.path);
			InputStream in = new BufferedInputStream(new SmbFileInputStream(smbFile));
			// The copy goes into the folder shown now, under the same name; FileOutputStream
			// truncates any file already there.
			OutputStream out = new FileOutputStream(currentDir.getAbsolutePath() + "/" + item.name);
			byte[] buffer = new byte[1024];
			// Reads at most 1024 bytes at a time and sends message 10 after each write. A
			// 3000-byte file read in full chunks sends three messages (1024, 1024, 952). The loop
			// also ends as soon as transferActive turns false.
			for (int read = in.read(buffer); read != -1 && transferActive; read = in.read(buffer)) {
				out.write(buffer, 0, read);
				doneCount += read;
				handler.sendEmptyMessage(10);
			}
			in.close();
			out.close();
			// A stopped transfer leaves the item queued, adds nothing to the list and starts
			// nothing further.
			if (transferActive) {
				if (ScanManager.pasteItems.size() > 0) {
					ScanManager.pasteItems.remove(0);
				}
				// Added on the main thread, where the adapters read the list, ahead of the messages
				// below.
				handler.post(new AddListedFileRunnable(this, new File(currentDir.getAbsolutePath() + "/" + item.name)));
				// An extraCount of 1 deletes the source on the share once the local copy is
				// written, so the item is moved rather than copied.
				if (item.extraCount == 1) {
					smbFile.delete();
				}
				// Either the queue is done (message 5) or the next item starts. That next item
				// runs through pasteNextRemoteFile on a new thread.
				if (ScanManager.pasteItems.size() == 0) {
					handler.sendEmptyMessage(5);
				} else {
					pasteNextRemoteFile();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, whether on the share or on local disk, ends in message 11 and leaves
			// the item at the head of the queue.
			handler.sendEmptyMessage(11);
		}
	}

	protected final void startLoadTask() {
		// Runs MoveToBackupThread with this fragment.
		new MoveToBackupThread(this).start();
	}

	protected final void startPasteTask() {
		// Set before the thread starts, so it is already true while the thread runs; onPasteDone
		// clears it.
		pasting = true;
		new PasteFilesThread(this).start();
	}

	protected final void updatePasteBar() {
		// The paste bar shows only when items are pending and the mode is a removable-storage
		// mode. Other modes never show it, even while items wait.
		boolean shown = ScanManager.pasteItems.size() > 0 && StoragePathUtils.isRemovableStorage(mode);

		// The count is refreshed even while the bar stays hidden; 3 pending items give the paste
		// text followed by "(3)".
		if (pasteTextView != null) {
			String localizedPaste = getActivity().getResources().getString(
					R.string.paste);
			localizedPaste += "(" + ScanManager.pasteItems.size() + ")";
			pasteTextView.setText(localizedPaste);
		}
		if (pasteInfoLayout != null) {
			pasteInfoLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
		}
		// Path bar and size line take the visibility opposite to the paste bar, so the two bars
		// swap places in the top area.
		if (pathScrollView != null) {
			pathScrollView.setVisibility(shown ? View.GONE : View.VISIBLE);

			if (sizeTextView != null) {
				sizeTextView.setVisibility(shown ? View.GONE : View.VISIBLE);
			}
		}
	}
	/**
	 * Opens the send-to dialog for the current selection. It needs a network, a non-empty
	 * selection, and content that WifiShare.prepareAnnounce accepts; a false from prepareAnnounce
	 * shows the empty-folder toast instead.
	 */
	public final void showSendToDialog() {
		// A non-empty local IP turns sharing on and resets the shared state; without one,
		// networkReady keeps its earlier value.
		if (NetworkUtils.getLocalIpAddress().length() > 0) {
			ScanManager.networkReady = true;
			ScanManager.wifiShare.startDiscovery();
		}
		// Without a network the no-wifi dialog appears and the selection is kept.
		if (!ScanManager.networkReady) {
			this.showNoWifiDialog();
		} else {
			// Nothing opens when the selection is empty.
			if (this.selectedFiles.size() > 0) {
				if (!ScanManager.networkReady) {
					return;
				}
				if (!ScanManager.wifiShare.prepareAnnounce(this.selectedFiles)) {
					Toast.makeText(this.getActivity(),
							this.getString(R.string.empty_file_folder), Toast.LENGTH_SHORT).show();
					return;
				}
				// Registered as callback so later peer changes reach onPeersChanged.
				ScanManager.wifiShare.callback = this;
				this.sendTargets.clear();
				this.sendTargets.addAll(WifiShare.peers.values());
				// The waiting view shows only until a first peer is known.
				this.waitingLayout
						.setVisibility((this.sendTargets.size() > 0) ? View.GONE
								: View.VISIBLE);
				this.serverDialog.show();
				this.serverAdapter.notifyDataSetChanged();
			}
			return;
		}
	}

	/**
	 * Any exception thrown by dismiss is swallowed, including the one raised while progressDialog
	 * is still null.
	 */
	protected final void dismissProgressDialog2() {
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
		}
	}


	/**
	 * Redraws from the current lists without reloading them.
	 */
	@Override
	public final void refreshViews() {
		refreshAdapters();
	}

	/**
	 * Called as a ScanListener, registered in onCreateView. The list is refilled only when type
	 * and mode match: 1 with 101, 3 with 102, 2 with 103, and 4 with 104 or 115.
	 */
	@Override
	public final void onMessage(int type) {
		boolean action = false;
		int currentMode = mode;

		if ((type == 1 && currentMode == 101)
				|| (type == 3 && currentMode == 102)
				|| (type == 2 && currentMode == 103)
				|| (type == 4 && (currentMode == 104
				|| currentMode == 115))) {
			action = true;
		}
		if (action) {
			loadByType();
		}
		// In mode 106, every message of any type builds the icon of each scanned APK path, on
		// whichever thread delivered the message.
		if(mode == 106){
			for(int i = 0; i < ScanManager.apkFiles.size(); i ++){
				FileUtils.getApkIcon(getActivity(),((File) ScanManager.apkFiles.get(i)).getAbsolutePath());
			}
		}
	}

	/**
	 * Kept for setupPathBar, which hands the pager to the breadcrumb layout.
	 */
	public final void setViewPager(ViewPager pager) {
		viewPager = pager;
	}

	/**
	 * Rebuilds the overflow menu with refresh (306), view (302) and sort (303), which onMenuItem
	 * handles. The isAdded check guards getString, which needs an attached fragment.
	 */
	@Override
	public final void prepareMenu(Menu menu) {
		if (this.isAdded()) {
			menu.clear();
			menu.add(0, 306, 1, this.getString(R.string.refresh))
					.setIcon(R.drawable.refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			menu.add(0, 302, 2, this.getString(R.string.showview))
					.setIcon(R.drawable.main_top_view_way)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			menu.add(0, 303, 3, this.getString(R.string.sort))
					.setIcon(R.drawable.main_sort)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}
	}
	/**
	 * Opens a path in removable-storage modes only; a folder opens itself and a file opens its
	 * parent folder. Before onCreateView has set dirGrid, the path is kept in pendingPath and
	 * loadByType opens it later.
	 */
	@Override
	public final void openPath(String message) {
		if (StoragePathUtils.isRemovableStorage(mode)) {
			if (dirGrid == null) {
				pendingPath = message;
			} else {

				File dir = new File(message);
				if (dir.isDirectory()) {
					setupPathBar(message);
				} else {
					setupPathBar(dir.getParent());
				}
			}
		}
	}

	/**
	 * Starts a reload for the mode. Scanning modes hand flag to ScanManager, and onMessage picks
	 * up their results by type; the folder modes (106, 107, 108, 109, 114) post refreshMessage
	 * with no delay. Modes not listed, such as 116, only get the animation. The empty view is
	 * hidden and the loading animation shown first.
	 */
	protected final void loadFileList(boolean flag) {
		if (emptyLayout != null && emptyLayout.isShown()) {
			emptyLayout.setVisibility(View.GONE);
		}
		showLoadingAnim();
		if (mode == 101) {
			ScanManager.getInstance().loadImageFolders(getActivity(), flag);
		} else if (mode == 102) {
			ScanManager.getInstance().loadVideos(getActivity(), flag);
		} else if (mode == 103) {
			ScanManager.getInstance().loadAudio(getActivity(), flag);
		} else if (mode == 104) {
			ScanManager.getInstance().scanFiles(flag, false);
		} else if (mode == 106 || mode == 107 || mode == 108
				|| mode == 109 || mode == 114) {
			messageHandler.sendEmptyMessageDelayed(refreshMessage, 0);
		} else if (mode == 115) {
			ScanManager.getInstance().scanFiles(flag, false);
		}
	}
	/**
	 * Handles the action bar menu items.
	 */
	@Override
	protected final void onMenuItem(int type) {
		switch (type) {
		case 302:
			// 302 opens the album view dialog while album tiles are shown and the file view dialog
			// otherwise.
			if (showingAlbum) {
				showAlbumViewDialog();
			} else {
				showViewModeDialog(mode);
			}
			break;
		case 303:
			// The sort dialog is told whether albums are shown.
			showSortDialog(sortMode, showingAlbum);
			break;
		case 306:
			// Refresh works by mode. Mode 116 only refills from ScanManager.apkBackups. A mode
			// that is not phone storage empties the list and forces a full reload. Phone storage
			// reloads directly above SDK 18; at 18 or below the user first picks between
			// refreshing only the view and scanning the disk.
			if (mode == 116) {
				loadByType();
			} else if (!StoragePathUtils.isPhoneStorage(mode)) {
				fileList.clear();
				refreshAdapters();
				loadFileList(true);
			} else if (Build.VERSION.SDK_INT > 18) {
				reloadContent();
			} else {
				String[] items = { getString(R.string.only_refreshUI),
						getString(R.string.scansdisk) };
				(new android.app.AlertDialog.Builder(getActivity()))
						.setTitle(getString(R.string.refresh))
						.setItems(items, new ChoiceDialogListener(this))
						.show();
			}
			break;
		case 308:
			// 308 is refused when the shown folder cannot be written, and in mode 108.
			if (currentDir != null && !currentDir.canWrite()) {
				Toast.makeText(
						getActivity(),
						this.getResources().getString(R.string.cannotwrite),
						Toast.LENGTH_SHORT).show();
			} else if (mode == 108) {
				String str = this.getResources().getString(R.string.notsupportcreate);
				Toast.makeText(this.getActivity(), str, Toast.LENGTH_SHORT).show();
			} else {
				// The two entries are a new folder and a new text file, in that order.
				String[] items = {
						getString(R.string.createnewfolder),
						this.getString(R.string.createnewtxt)};
				Dialog dialog = (new android.app.AlertDialog.Builder(this.getActivity()))
						.setTitle(this.getString(R.string.operation))
						.setItems(items, new CreateChoiceListener(this)).create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
			break;
		}
	}

	@Override
	protected final void onViewModeChanged() {
		// While album tiles are shown nothing changes here; the next updateViewVisibility(false,
		// ...) picks up the new mode.
		if (!showingAlbum) {
			updateViewVisibility(false, true);
		}
	}

	@Override
	protected final void onSortChanged(int sortMode) {
		// Sorts both the album list and fileList with the new key, so switching between tiles and
		// files keeps one order. refreshAdapters does not cover albumAdapter, so it is notified on
		// its own.
		this.sortMode = sortMode;
		FileSorter.sortByMode(this.sortMode, albumPaths);
		LocalFileSorter.sortFiles(this.sortMode, fileList);
		refreshAdapters();
		albumAdapter.notifyDataSetChanged();
	}

	@Override
	public final void setMode(int mode) {
		// Removable-storage modes start at their path prefix, which serves as both root and
		// current folder. Mode 108 has no folder, and any other mode keeps currentDir as it was.
		this.mode = mode;
		if (StoragePathUtils.isRemovableStorage(this.mode)) {
			rootPath = StoragePathUtils.getPathPrefix(this.mode, true);
			currentDir = new File(rootPath);
		} else if (this.mode == 108) {
			currentDir = null;
		}
	}

	/**
	 * Reloads the opened album folder, or rescans everything otherwise.
	 */
	final void reloadContent() {
		// Outside mode 101, or while the album tiles are shown, everything is reloaded; inside an
		// opened album only that folder is listed again.
		if (mode != 101 || showingAlbum) {
			fileList.clear();
			refreshAdapters();
			loadFileList(true);
		} else {
			loadFilteredFiles(selectedItem);
		}
	}

	final void refreshListing() {
		// Used after file operations. Folder modes re-read currentDir from disk and the rest only
		// redraw from their lists; after that every waiting dialog and the loading animation are
		// closed.
		if (StoragePathUtils.isRemovableStorage(mode)) {
			loadDirectory(currentDir.getAbsolutePath());
		} else {
			refreshAdapters();
		}

		dismissZipWaitingDialog();
		dismissLoadingDialog();
		hideLoadingAnim();
	}

	private void resetView() {
		// Common ending for create, rename, zip, unzip and paste: it leaves selection mode,
		// redraws, and closes all waiting UI.
		hideSelectionMenu();
		refreshAdapters();
		// Posted with a 1 ms delay, so ScrollToBottomRunnable runs on a later turn of this
		// thread's looper, after this method returns.
		new Handler().postDelayed(new ScrollToBottomRunnable(this), 1);
		dismissZipWaitingDialog();
		dismissProgressDialog();
		dismissLoadingDialog();
		hideLoadingAnim();
	}

	final void hideSelectionMenu() {
		// Hides both menus, gives the top area back to the path bar or the paste bar as applies,
		// and empties selectedFiles.
		menuGrid.setVisibility(View.GONE);
		moreMenuList.setVisibility(View.GONE);
		if (pathScrollView != null) {
			// The path bar comes back only when the paste bar is not showing.
			boolean shown = pasteInfoLayout.isShown();
			pathScrollView.setVisibility(shown ? View.GONE : View.VISIBLE);
			sizeTextView.setVisibility(shown ? View.GONE : View.VISIBLE);
		}
		inSelectionMode = false;
		selectedFiles.clear();
		refreshAdapters();
	}

	private void scheduleScrollUpdate() {
		// ScrollRightRunnable runs 100 ms later on this thread's looper, after the breadcrumb
		// views the caller has just rebuilt.
		new Handler().postDelayed(new ScrollRightRunnable(this), 100);
	}

	final void loadFilteredFiles(ItemInfo info) {
		// Opens one album by treating info.note as the folder path and listing only files that
		// pass ImageFileFilter. A folder that cannot be listed gives an empty list instead of an
		// error. The result is sorted with sortMode and shown with a fade.
		fileList.clear();
		ImageFileFilter fileNameFilter = new ImageFileFilter();
		File files[] = new File(info.note).listFiles(fileNameFilter);

		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				fileList.add(files[i]);
			}
		}
		sortEntries(sortMode);
		refreshAdapters();
		updateViewVisibility(false, true);
	}

	private void updateViewVisibility(boolean showAlbum, boolean animated) {
		// Nothing is changed before onCreateView has found all five views.
		if (dirGrid == null || dirListView == null || dirExpandableList == null
				|| albumGrid == null || topAlbumGrid == null) {
			return;
		}
		if (showAlbum) {
			showingAlbum = true;
			dirGrid.setVisibility(View.GONE);
			dirExpandableList.setVisibility(View.GONE);
			albumGrid.setVisibility(View.GONE);
			dirListView.setVisibility(View.GONE);
			if (animated) {
				AnimationHelper
						.fadeIn(topAlbumGrid, 200L);
			} else {
				topAlbumGrid.setVisibility( View.VISIBLE);
			}
		} else {
			// Storage-root modes follow ScanManager.mediaViewMode and the others follow
			// ScanManager.viewMode, so one setting is shared by each group of pages.
			if (StoragePathUtils.isStorageRoot(mode)) {
				viewMode = ScanManager.mediaViewMode;
			} else {
				viewMode = ScanManager.viewMode;
			}
			// All views are hidden first, so a viewMode other than 501 to 503 leaves every view
			// hidden.
			topAlbumGrid.setVisibility(View.GONE);
			dirGrid.setVisibility(View.GONE);
			dirListView.setVisibility(View.GONE);
			dirExpandableList.setVisibility( View.GONE);
			albumGrid.setVisibility(View.GONE);
			showingAlbum = false;
			switch (viewMode) {
			// 501 shows the flat list.
			case 501:
				if (!animated) {
					dirListView.setVisibility(View.VISIBLE);
				} else {
					AnimationHelper.fadeIn(dirListView,
							200L);
				}
				break;
			// 502 shows a grid: the picture grid (albumGrid) in mode 101 and the file grid in
			// other modes.
			case 502:
				if (!animated) {
					if(mode == 101){
						albumGrid.setVisibility(View.VISIBLE);
					}
					else {
						dirGrid.setVisibility(View.VISIBLE);
					}
				} else {
					if (mode == 101) {
						AnimationHelper.fadeIn(albumGrid,
								200L);
					} else {
						AnimationHelper.fadeIn(dirGrid,
								200L);
					}
				}
				break;
			// 503 shows the expandable tree on SD storage and falls back to the flat list
			// elsewhere.
			case 503:
				if (!animated) {
					if (StoragePathUtils.isSdStorage(mode)) {
						dirExpandableList.setVisibility(View.VISIBLE);
					} else {
						dirListView.setVisibility(View.VISIBLE);
					}
				} else {
					if (StoragePathUtils.isSdStorage(mode)) {
						AnimationHelper.fadeIn(dirExpandableList,
								200L);
					} else {
						AnimationHelper.fadeIn(dirListView,
								200L);
					}
				}
				break;
			}
		}
	}

	/**
	 * Starts selection mode with the given file, or toggles it when already selecting.
	 */
	final void onFileLongClick(File file) {
		// On the first long click, the "more" slot at index 1 (id 116 in every moreMenuItems set)
		// is relabelled open folder or open with according to the file type. The bottom menu then
		// replaces the path bar, and the selection starts with this one file. When already in
		// selection mode, the long click acts like a click and toggles the file.
		if (!inSelectionMode) {
			if (file.isDirectory()) {
				moreMenuItems[1] = new MenuItem2(116,
						getActivity().getResources().getString(R.string.openfolder),
						R.drawable.moremenu_open);
			} else {
				moreMenuItems[1] = new MenuItem2(116,
						getActivity().getResources().getString(R.string.openstyle),
						R.drawable.moremenu_open);
			}
			moreMenuAdapter.setItems(moreMenuItems);
			menuGrid.setVisibility(View.VISIBLE);
			if (pathScrollView != null) {
				pathScrollView.setVisibility(View.GONE);
				sizeTextView.setVisibility(View.GONE);
			}
			selectedFiles.clear();
			selectedFiles.add(file);
		} else {
			openEntry(file);
		}
		inSelectionMode = true;
		refreshAdapters();
	}

	final void openEntry(File file) {
		if (inSelectionMode) {
			if (selectedFiles.contains(file)) {
				selectedFiles.remove(file);
			} else {
				selectedFiles.add(file);
			}

			// The menu set follows the count, checked in this order: all files selected gives
			// selectionMenuItems, one gives moreMenuItems, none ends selection, and more than one
			// gives albumMenuItems. In a one-file folder, selecting that file matches the first
			// case, so the all-selected set wins.
			if(selectedFiles.size() == fileList.size()) {
				moreMenuAdapter.setItems(selectionMenuItems);
			}else if(selectedFiles.size() == 1){
				// Index 1 keeps id 116; only its label changes with the file type.
				if (selectedFiles.get(0).isDirectory()){
					moreMenuItems[1] = new MenuItem2(
							116,getActivity().getResources().getString(R.string.openfolder), R.drawable.moremenu_open);
				}else {
					moreMenuItems[1] = new MenuItem2(
							116,getActivity().getResources().getString(R.string.openstyle), R.drawable.moremenu_open);
				}
				moreMenuAdapter.setItems(moreMenuItems);
			}else if(selectedFiles.size() == 0){
				hideSelectionMenu();
			} else {
				moreMenuAdapter.setItems(albumMenuItems);
			}
			refreshAdapters();
			return;
		}
		if (file.isDirectory()) {// go in folder
			// Mode 108 has no folder of its own, so the folder opens through HomeActivity, which
			// the host activity must be for the cast to succeed.
			if (mode == 108) {
				HomeActivity homeActivity = (HomeActivity) getActivity();
				homeActivity.openPath(file.getAbsolutePath());
			} else {
				// loadDirectory lists the folder first, and currentDir is updated afterwards.
				loadDirectory(file.getAbsolutePath());
				currentDir = file;
			}
		} else if (FileTypes.isText(file.getName())
				|| FileTypes.isXml(file.getName())) {
			// Path and title reach TxtActivity through static fields, which are set before it
			// starts.
			TxtActivity.filePath = file.getAbsolutePath();
			TxtActivity.fileTitle = file.getName();
			startActivity(new Intent(getActivity(), TxtActivity.class));
		} else if (FileTypes.isImage(file.getName())) {
			// The current list is converted to FileItems and appended to
			// ImageViewActivity.sharedImages. The extra "id" is the clicked file's index in that
			// converted list.
			List images = new ArrayList<>();
			images.addAll(FileUtils.toFileItems(fileList));
			ImageViewActivity.sharedImages.addAll(images);
			Intent intent = new Intent();
			intent.setClass(getActivity(), ImageViewActivity.class);
			intent.putExtra("id", FileUtils.indexOfFile(file, images));
			getActivity().startActivity(intent);
		} else if (FileTypes.isZip(file.getName()) || FileTypes.isRar(file.getName())) {
			// Zip and rar archives ask for confirmation first. UnzipClickListener receives the
			// file and fileList, and a touch outside cannot dismiss the dialog.
			DialogInterface.OnClickListener okListener = new UnzipClickListener(this,
					file, fileList);
			AlertDialog alert = new AlertDialog.Builder(getActivity())
					.setTitle(getString(R.string.unzip)).
							setMessage(getString(R.string.makesureunzip) + "(" + file.getName() + ")")
					.setPositiveButton(getString(R.string.ok), okListener).
							setNegativeButton(getString(R.string.cancel),new ProgressDismissListener(this)).create();
			alert.setCanceledOnTouchOutside(false);
			alert.show();
		} else {
			try {
				// Any other file goes to an app that handles ACTION_VIEW for its file URI, with
				// the MIME type taken from its name; if no such app exists, a toast is shown.
				Intent it = new Intent("android.intent.action.VIEW");
				Uri uri = Uri.fromFile(file);
				String type = FileUtils.getMimeType(file.getName());
				it.setDataAndType(uri, type);
				this.startActivity(it);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(),getString(R.string.nowaytoopen),Toast.LENGTH_LONG).show();
			}
		}
	}

	private void setupPathBar(String newPath) {
		// Opens newPath as the current folder, then builds the path bar: breadcrumbs from
		// pathList, the size line for 106 and 107, and a touch listener on the scroll view. Modes
		// that are not removable storage change nothing.
		if (StoragePathUtils.isRemovableStorage(mode)) {
			currentDir = new File(newPath);
			loadDirectory(currentDir.getAbsolutePath());
			sizeTextView = (TextView) rootView.findViewById(R.id.size_txt);
			if (mode == 106
					|| mode == 107) {
				sizeTextView.setText(FileUtils.getStorageInfo(rootPath));
			}
			pathScrollView = (HorizontalScrollView) rootView.findViewById(R.id.hs);
			addressLayout = (ItemLayout) rootView
					.findViewById(R.id.addview_layout);
			// initViewPager receives the pager set through setViewPager.
			addressLayout.initViewPager(viewPager);

			pathScrollView.setOnTouchListener(new FileListTouchListener(this));

			// The path bar stays hidden while pasteInfoLayout shows.
			boolean shown = pasteInfoLayout.isShown();
			pathScrollView.setVisibility(shown ? View.GONE : View.VISIBLE);
			sizeTextView.setVisibility(shown ? View.GONE : View.VISIBLE);

			addressLayout.updatalayout(pathList);
			addressLayout.setItemClickListener(new BreadcrumbListener(this));

			scheduleScrollUpdate();
		}
	}

	private void sortEntries(int sortMode) {
		LocalFileSorter.sortFiles(sortMode, fileList);
	}

	/**
	 * Fades out the "more" menu if it is shown.
	 */
	final void hideMoreMenu() {
		// Visibility becomes INVISIBLE before the 150 ms fade starts, so the list takes no clicks
		// while the animation plays and stays hidden once it ends.
		if (moreMenuList.isShown()) {
			AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
			animation.setDuration(150L);
			moreMenuList.setVisibility(View.INVISIBLE);
			moreMenuList.startAnimation(animation);
		}
	}

	final void loadDirectory(String path) {
		// Selection ends even when the folder does not exist. In that case fileList and pathList
		// stay as they were and nothing else happens.
		hideSelectionMenu();
		File dir = new File(path);

		if (path != null && dir.exists()) {
			File[] f = dir.listFiles();
			fileList.clear();
			pathList.clear();
			if (f != null) {
				for (int i = 0; i < f.length; i++) {
					// Names starting with a dot, such as .thumbnails, are skipped unless
					// showHidden is set; entries that no longer exist are dropped as well.
					if (ScanManager.getInstance().showHidden|| !f[i].getName().substring(0, 1).equals(".")) {
						if (f[i].exists()) {
							fileList.add(f[i]);
						}
					}
				}
			}
			List sdPath = StoragePathUtils.splitPathForDisplay(
					getActivity(), mode, path);
			pathList.addAll(sdPath);
			// The breadcrumb bar is refreshed only once setupPathBar has found its views.
			if (addressLayout != null && pathScrollView != null) {
				addressLayout.updatalayout(pathList);
				scheduleScrollUpdate();
			}
			sortEntries(sortMode);
			refreshAdapters();
			emptyLayout.setVisibility(fileList.size() == 0 ? View.VISIBLE: View.GONE);
			// File.equals compares path strings, so the same folder reached through a different
			// path string is a different key and starts at the top.
			if (scrollPositions.get(dir) != null) {
				String[] scrollPositionPair = scrollPositions
						.get(dir).split("/");
				dirListView.setSelectionFromTop(Integer
						.valueOf(scrollPositionPair[0]),
						Integer.valueOf(scrollPositionPair[1]));
			} else {
				// Folders with no saved position start at the first row.
				dirListView.setSelection(0);
			}
		}

	}

	final void showClearAlbumDialog() {
		// Confirmation for clearing the opened album. The message is filled with the count in
		// selectedItem.title, which must parse as an integer, and DeleteConfirmListener does the
		// work on OK.
		String message = String.format(getString(R.string.makesuredelete),
				Integer.valueOf(selectedItem.title));
		Dialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.clear_all)).setMessage(message)
				.setPositiveButton(getString(R.string.ok), new DeleteConfirmListener(this))
				.setNegativeButton(getString(R.string.cancel), new FileDialogDismissListener(this)).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	final void showRenameAlbumDialog() {
		// Rename box for the chosen album: the name comes from selectedItem.path and the folder
		// from selectedItem.note. When the parent folder cannot be written, the box is read-only
		// and transparent, and canWrite is passed on to RenameDialogListener.
		File file = new File(selectedItem.note);
		boolean canWrite = file.getParentFile().canWrite();
		Log.e("" + file.getParentFile(), String.valueOf(canWrite));
		View view = getActivity().getLayoutInflater()
				.inflate(R.layout.dialog_rename,
						(ViewGroup) getActivity().findViewById(R.id.dialog));
		EditText nameText = (EditText) view.findViewById(R.id.name_txt);
		nameText.setText(selectedItem.path);
		if (!canWrite) {
			nameText.setFocusable(false);
			nameText.setBackgroundColor(Color.TRANSPARENT);
		} else {
			// Places the cursor after the last character of the name.
			nameText.setSelection(selectedItem.path.length());
		}
		Dialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.rename) + ":").setView(view)
				.setPositiveButton(getString(R.string.ok),
						new RenameDialogListener(this, canWrite, nameText, file))
				.setNegativeButton(getString(R.string.cancel), new AlbumRenameCancelListener(this)).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	protected final void showConfirmDialog(String msg) {
		try {
			// OK goes to ConfirmReloadListener and cancel only dismisses; any exception while
			// building or showing the dialog is swallowed.
			AlertDialog dialog = new AlertDialog.Builder(getActivity())
					.setMessage(msg).setPositiveButton(getString(R.string.ok),
							new ConfirmReloadListener(this))
					.setNegativeButton(getString(R.string.cancel),
							new DismissOnlyListener(this)).create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Handles the back key: returns {@code true} when the fragment consumed it
	 * by leaving selection, an album or a subfolder.
	 */
	@Override
	public final boolean handleBack() {
		// Checks in this order: leave selection; in mode 101, close an opened album back to the
		// tiles; close album select mode; in the scanned-list modes, pass the key on; otherwise
		// climb one folder. In a folder mode at root/a/b, back lists root/a and returns true; at
		// rootPath it returns false so the caller handles the key.
		boolean flag = true;
		if (inSelectionMode) {
			hideSelectionMenu();
		} else if (mode == 101 && showingAlbum == false) {
			if (emptyLayout != null && emptyLayout.isShown()) {
				emptyLayout.setVisibility(View.INVISIBLE);
			}
			// The tile's count is set to the number of images now listed, for example 7 after two
			// of nine were deleted.
			selectedItem.title = new StringBuilder().append(fileList.size()).toString();
			albumAdapter.notifyDataSetChanged();
			selectedItem = null;
			updateViewVisibility(true, false);
		} else if (mode == 101 && showingAlbum == true && albumSelectMode) {
			albumSelectMode = false;
			albumLayout.setVisibility(View.GONE);
			albumAdapter.notifyDataSetChanged();
			selectedItem = null;
		} else if (mode == 101
				|| mode == 102
				|| mode == 103
				|| mode == 104
				|| mode == 115
				|| mode == 116
				|| mode == 108) {
			flag = false;
		} else {
			// Climbing stops when currentDir equals rootPath by File.equals, or when the folder
			// has no parent.
			if (!currentDir.equals(new File(rootPath))) {
				String parentPath = currentDir.getParent();
				if (parentPath != null) {
					loadDirectory(currentDir.getParent());
					currentDir = new File(currentDir.getParent());
				} else {
					flag = false;
				}
			} else {
				flag = false;
			}
		}
		return flag;
	}

	protected final void refreshAdapters() {
		// Pushes the current lists to every adapter and sets the empty view from fileList, or from
		// albumPaths while tiles are shown. Only the list and grid adapters are null-checked. An
		// exception in any step, including before onCreateView has built the views, is swallowed
		// and the remaining steps are skipped.
		try {
			if (listAdapter != null) {
				listAdapter.refresh();
			}
			if (gridAdapter != null) {
				gridAdapter.refresh();
			}
			folderTreeAdapter.replaceFiles(fileList);
			folderTreeAdapter.notifyDataSetChanged();
			galleryAdapter.refresh();
			emptyLayout.setVisibility(((!showingAlbum) ? fileList
					: albumPaths).size() > 0 ? View.GONE : View.VISIBLE);
		} catch (Exception e) {
		}
	}

	protected final void showProgressDialog(String localizedString) {
		// Builds a new dialog on each call and replaces progressDialog, roundProgressBar and
		// messageTxt. Back and outside touches cannot close it; only the cancel button can,
		// through CloseDialogListener.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View progressView = inflater.inflate(
				R.layout.safebox_loading_progress, null);
		roundProgressBar = (RoundProgressBar) progressView
				.findViewById(R.id.update_progress);
		messageTxt = (TextView) progressView
				.findViewById(R.id.message);
		TextView progressTitleTxt = (TextView) progressView
				.findViewById(R.id.title_txt);
		Button cancelProgressBtn = (Button) progressView
				.findViewById(R.id.btn_box_pro_cancel);
		progressTitleTxt.setText(localizedString);
		cancelProgressBtn.setOnClickListener(new CloseDialogListener(this));
		builder.setView(progressView);
		progressDialog = builder.create();
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	@Override
	public final void onPeersChanged() {
		// WifiShare callback set in showSendToDialog: it reloads the peer list, toggles the
		// waiting view and redraws. It touches views, so it has to run on the main thread.
		this.sendTargets.clear();
		this.sendTargets.addAll(WifiShare.peers.values());
		this.waitingLayout.setVisibility((this.sendTargets.size() > 0) ? View.GONE
				: View.VISIBLE);
		this.serverAdapter.notifyDataSetChanged();
	}

	protected final void showCreateDialog(int mode) {
		// 304 asks for a folder name and 305 for a text file name, both under currentDir, with
		// fileList passed along.
		switch (mode) {
		case 304:
			showNewEntryDialog(
					getString(R.string.createnewfolder) + ":",
					currentDir.getAbsolutePath(), fileList);
			break;
		case 305:
			showNewEntryDialog(
					getString(R.string.createnewtxt)
							+ ":", currentDir.getAbsolutePath(), fileList);
			break;
		}
	}

	@Override
	protected final void onPasteDone() {
		// Clears the whole paste queue and gives the top area back to the path bar. The toast is
		// skipped when the fragment is detached, but resetView still runs.
		pasting = false;
		ScanManager.pasteItems.clear();
		pasteInfoLayout.setVisibility( View.GONE);
		pathScrollView.setVisibility( View.VISIBLE);
		sizeTextView.setVisibility( View.VISIBLE);
		if (isAdded()) {
			Toast.makeText(
					getActivity(),
					getResources().getString(R.string.paste_succ),
					Toast.LENGTH_SHORT).show();
		}
		resetView();
	}

	@Override
	protected final void onPasteFailed() {
		// Clearing transferActive also stops a copy loop still running in downloadSmbFile; the
		// paste queue is left as it is.
		transferActive = false;
		hideLoadingAnim();
		dismissProgressDialog();
		dismissLoadingDialog();
		showErrorDialog(getString(R.string.paste_failed));
	}

	@Override
	protected final void onZipFailed() {
		// Re-reads the listing and closes the waiting dialogs before the failure toast.
		refreshListing();
		Toast.makeText(getActivity(), getActivity().getResources().
				getString(R.string.zip_failed), 
				Toast.LENGTH_SHORT).show();
	}

	@Override
	protected final void onZipDone() {
		resetView();
	}

	@Override
	protected final void onUnzipFailed() {
		// Only closes the dialogs; the listing is not re-read.
		dismissZipWaitingDialog();
		dismissLoadingDialog();
		Toast.makeText(getActivity(), getActivity().getResources()
				.getString(R.string.unzip_failed), Toast.LENGTH_SHORT).show();	
	}

	@Override
	protected final void onCreateDone() {
		resetView();
	}

	@Override
	protected final void onDeleteDone() {
		// hideSelectionMenu runs last. In folder modes loadDirectory has already called it, so it
		// matters mainly for the scanned-list modes.
		updatePasteBar();
		refreshListing();
		hideSelectionMenu();
	}

	@Override
	protected final void onRenameDone() {
		resetView();
	}

	@Override
	protected final void onRenameFailed() {
		resetView();
		showErrorDialog(getString(R.string.rename_failed));
	}

	/**
	 * Fills the list with the files collected for the current mode.
	 */
	@Override
	protected final void loadByType() {
		// Mode 115 leaves the loading animation running, and its list is passed on to
		// LoadApkListIconsThread below.
		if(mode != 115){
		hideLoadingAnim();
		}
		fileList.clear();
		int currentMode = mode;
		// Mode 101 fills albumPaths from ScanManager.imageFolders, sorts them the default way
		// instead of by sortMode, shows the tiles, and returns before the file steps below.
		if (currentMode == 101) {
			albumPaths.clear();
			albumPaths.addAll(ScanManager.imageFolders);
			FileSorter.sortDefault(albumPaths);
			albumAdapter.notifyDataSetChanged();
			refreshAdapters();
			updateViewVisibility(true, true);
			emptyLayout.setVisibility(albumPaths.size() > 0 ? View.GONE
					: View.VISIBLE);
			return;
		}
		if (currentMode == 102) {
			fileList.addAll(ScanManager.videoFiles);
		} else if (currentMode == 106
				|| currentMode == 107
				|| currentMode == 109
				|| currentMode == 114) {
			// Folder modes open a path queued by openPath first, once; otherwise they re-open
			// currentDir. Either way setupPathBar refills fileList through loadDirectory.
			if (pendingPath != null && pendingPath.length() > 0) {
				openPath(pendingPath);
				pendingPath = null;
			} else if (currentDir != null) {
				setupPathBar(currentDir.getAbsolutePath());
			}
		} else if (currentMode == 103) {
			fileList.addAll(ScanManager.audioFiles);
		} else if (currentMode == 104) {
			fileList.addAll(ScanManager.documentFiles);
		} else if (currentMode == 108) {
			fileList.addAll(ScanManager.favoriteFiles);
		} else if (currentMode == 115) {
			fileList.addAll(ScanManager.apkFiles);
		} else if (currentMode == 116) {
			fileList.addAll(ScanManager.apkBackups);
		}
		// Entries whose files vanished since the scan are dropped before sorting.
		FileUtils.removeMissingFiles(fileList);
		sortEntries(sortMode);
		// Mode 115 hands the list to LoadApkListIconsThread instead of redrawing here.
		if (mode == 115) {
			new LoadApkListIconsThread(this).start();
		} else {
			refreshAdapters();
		}
	}

	/**
	 * Reloads the list when the collected files or the folder content changed.
	 */
	@Override
	protected final void checkContentChanged() {
		int currentMode = mode;
		int refreshRequired = 0;

		// APK lists reload when their length no longer matches ScanManager's, for example 12
		// listed against 11 backups after one was deleted. Mode 115 does this only once the scan
		// has finished.
		if (currentMode == 116
				|| (currentMode == 115 && ScanManager.getInstance().isFilesScanned())) {
			if (currentMode == 116 && 
					fileList.size() != ScanManager.apkBackups.size()) {
				loadByType();
			}

			if (currentMode == 115) {
				if (ScanManager.getInstance().isFilesScanned() &&
						fileList.size() != ScanManager.apkFiles.size()) {
					loadByType();
				}
			}

			// Only in these two modes, selected files that vanished are dropped, and selection
			// ends when none remain.
			if (inSelectionMode) {
				FileUtils.removeMissingFiles(selectedFiles);
				if (selectedFiles.size() == 0) {
					hideSelectionMenu();
				}
			}
		}

		// Until the scan finishes, 104 and 115 ask for a load on every check.
		if ((currentMode == 104 || currentMode == 115)
				&& !ScanManager.getInstance().isFilesScanned()) {
			refreshRequired = 1;
		}

		// List.equals compares element by element in order, so favorites reload whenever fileList
		// differs in content or in order.
		if (currentMode == 108
				&& !fileList.equals(ScanManager.favoriteFiles)) {
			refreshRequired = 1;
		}

		if (refreshRequired != 0) {
			loadFileList(false);
		}

		// Folder modes also refresh the paste bar and reload once as soon as any listed file is
		// found missing. The loop returns without reloading when every file still exists.
		if (StoragePathUtils.isRemovableStorage(currentMode)) {
			updatePasteBar();
			Iterator iterator = fileList.iterator();
			do {
				if (!iterator.hasNext()) {
					return;
				}
			} while (((File) iterator.next()).exists());
			loadFileList(false);
		}
	}

	@Override
	public final void reloadFiles() {
		// Only SD storage modes reload, passing true.
		if(StoragePathUtils.isSdStorage(mode)){
			loadFileList(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Builds every view, adapter and menu set once from mode, picks the sort key, registers for
	 * scan results, and starts the first load. Mode 101 skips the initial file view, and
	 * loadByType shows its tiles later.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.local_file, container, false);
		animationHelper = new AnimationHelper();
		View view = rootView;

		emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);

		dirGrid = (GridView) view.findViewById(R.id.dir_gridview);

		// Mode 102 grid cells use the Video_cell_width dp value and other modes use
		// GridView_cell_width, both converted to pixels.
		if (mode == 102) {
			dirGrid.setColumnWidth(FileUtils.dpToPx(getActivity(),getResources().getInteger(R.integer.Video_cell_width)));
		} else {
			dirGrid.setColumnWidth(FileUtils.dpToPx(getActivity(),getResources().getInteger(R.integer.GridView_cell_width)));
		}

		gridAdapter = new FileGridAdapter(getActivity(), this, mode);
		dirGrid.setAdapter(gridAdapter);
		dirGrid.setOnItemClickListener(itemClickListener);
		dirGrid.setOnItemLongClickListener(itemLongClickListener);
		// Image loading pauses while the user drags the grid but not during a fling, as set by the
		// two flags.
		dirGrid.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, false));
		dirListView = (ListView) view.findViewById(R.id.dir_listview);
		listAdapter = new LocalFileAdapter(getActivity(), this,mode);
		dirListView.setAdapter(listAdapter);
		dirListView.setOnItemClickListener(itemClickListener);
		dirListView.setOnItemLongClickListener(itemLongClickListener);
		// The list also forwards its scroll events to scrollListener.
		dirListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, false, scrollListener));

		dirExpandableList = (ExpandableListView) view
				.findViewById(R.id.dir_expandablelistview);
		folderTreeAdapter = new FolderTreeAdapter( getActivity(), this);
		dirExpandableList.setGroupIndicator(null);
		dirExpandableList.setAdapter(folderTreeAdapter);
		dirExpandableList.setOnChildClickListener(childClickListener);
		dirExpandableList.setOnItemLongClickListener(groupLongClickListener);
		dirExpandableList.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, false));

		albumGrid = (GridView) view.findViewById(R.id.album_grideview);
		galleryAdapter = new PictureAdapter(getActivity(), this);
		albumGrid.setAdapter(galleryAdapter);
		albumGrid.setOnItemClickListener(itemClickListener);
		albumGrid.setOnItemLongClickListener(itemLongClickListener);
		albumGrid.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, false));
		pasteInfoLayout = (RelativeLayout) view
				.findViewById(R.id.pastinfo_layout);
		pasteTextView = (TextView) view.findViewById(R.id.paste_textview);

		clearLayout = (LinearLayout) view.findViewById(R.id.clearLayout);
		clearLayout.setOnClickListener(new ClearSelectionListener(this));
		pasteLayout = (LinearLayout) view.findViewById(R.id.pasteLayout);
		pasteLayout.setOnClickListener(new PasteClickListener(this));

		// Runs before the menus are built. On a first creation pathScrollView and sizeTextView are
		// still null, so only the paste bar and its label change.
		updatePasteBar();

		Context ctx = getActivity();
		// Five bottom actions with ids 101, 102, 110, 103 and 108, handled by
		// ToolbarItemClickListener; the grid gets one column per item.
		menuItems = new MenuItem2[] {
				new MenuItem2(101, ctx
						.getResources().getString(R.string.copy),
						R.drawable.moremenu_copy),
				new MenuItem2(102, ctx
						.getResources().getString(R.string.shear),
						R.drawable.moremenu_cut),
				new MenuItem2(110,ctx
						.getResources().getString(R.string.sendto),
						R.drawable.send),
				new MenuItem2(103, ctx
						.getResources().getString(R.string.delete),
						R.drawable.moremenu_delete),
				new MenuItem2(108, ctx
						.getResources().getString(R.string.more),
						R.drawable.moremenu_more) };
		menuGrid = (GridView) view.findViewById(R.id.grid_dir_menu);
		menuGrid.setNumColumns(menuItems.length);
		menuAdapter = new MenuAdapter(getActivity(), menuItems);
		menuGrid.setAdapter(menuAdapter);
		menuGrid.setVisibility( View.GONE);
		menuGrid.setOnItemClickListener(menuClickListener);

		Context ctx2 = getActivity();
		int mode2 = mode;
		
		// Folder modes 106, 107, 109 and 114 get rename (104) and zip (105). Mode 108 gets rename
		// and cancel favorite (119) but no zip. Every other mode gets go to parent folder (117) in
		// place of both. Index 1 is id 116 in all three sets.
		moreMenuItems = (mode2 != 106
				&& mode2 != 107
				&& mode2 != 109
				&& mode2 != 114
				) ? (mode2 == 108 ? new MenuItem2[] {
				new MenuItem2(111, ctx2
						.getResources().getString(R.string.movetobox),
						R.drawable.moremenu_movetobox),
				new MenuItem2(116, ctx2
						.getResources().getString(R.string.openstyle),
						R.drawable.moremenu_open),
				new MenuItem2(106, ctx2
						.getResources().getString(R.string.selectall),
						R.drawable.moremenu_selectall),
				new MenuItem2(109, ctx2
						.getResources().getString(R.string.share),
						R.drawable.moremenu_share),
				new MenuItem2(104, ctx2
						.getResources().getString(R.string.rename),
						R.drawable.moremenu_rename),
				new MenuItem2(112, ctx2
						.getResources().getString(R.string.attribute),
						R.drawable.moremenu_property),
				new MenuItem2(119,ctx2.getResources().getString(R.string.cancelfavorite),
						R.drawable.moremenu_cancelfavorite),
				new MenuItem2(120,ctx2.getResources().getString(R.string.movetorecyclebin),
						R.drawable.moremenu_movetorecyclebin)}
			: new MenuItem2[] {
				new MenuItem2(111, ctx2
						.getResources().getString(R.string.movetobox),
						R.drawable.moremenu_movetobox),
				new MenuItem2(116, ctx2
						.getResources().getString(R.string.openstyle),
						R.drawable.moremenu_open),
				new MenuItem2(106, ctx2
						.getResources().getString(R.string.selectall),
						R.drawable.moremenu_selectall),
				new MenuItem2(109, ctx2
						.getResources().getString(R.string.share),
						R.drawable.moremenu_share),
				new MenuItem2(112, ctx2
						.getResources().getString(R.string.attribute),
						R.drawable.moremenu_property),
				new MenuItem2(117, ctx2
						.getResources().getString(R.string.intofileparent),
						R.drawable.moremenu_file_position),
				new MenuItem2(118,ctx2.getResources().getString(R.string.intofavorite),
						R.drawable.moremenu_intofavorite),
				new MenuItem2(120,ctx2.getResources().getString(R.string.movetorecyclebin),
						R.drawable.moremenu_movetorecyclebin)})
				: new MenuItem2[] {
				new MenuItem2(111, ctx2
						.getResources().getString(R.string.movetobox),
						R.drawable.moremenu_movetobox),
				new MenuItem2(116, ctx2
						.getResources().getString(R.string.openstyle),
						R.drawable.moremenu_open),
				new MenuItem2(106, ctx2
						.getResources().getString(R.string.selectall),
						R.drawable.moremenu_selectall),
				new MenuItem2(109, ctx2
						.getResources().getString(R.string.share),
						R.drawable.moremenu_share),
				new MenuItem2(104, ctx2
						.getResources().getString(R.string.rename),
						R.drawable.moremenu_rename),
				new MenuItem2(105, ctx2
						.getResources().getString(R.string.zip),
						R.drawable.moremenu_zip),
				new MenuItem2(112, ctx2
						.getResources().getString(R.string.attribute),
						R.drawable.moremenu_property),
				new MenuItem2(118,ctx2.getResources().getString(R.string.intofavorite),
						R.drawable.moremenu_intofavorite),
				new MenuItem2(120,ctx2.getResources().getString(R.string.movetorecyclebin),
						R.drawable.moremenu_movetorecyclebin)};
		Context ctx3 = getActivity();
		int mode3 = mode;
		// Set used when every file is selected: id 107 takes the place of select all, zip (105)
		// appears only in folder modes, and cancel favorite (119) only in 108.
		selectionMenuItems = (mode3 != 106
				&& mode3 != 107
				&& mode3 != 109
				&& mode3 != 114) ? (mode3 == 108 ? new MenuItem2[] {
				new MenuItem2(111, ctx3
						.getResources().getString(R.string.movetobox),
						R.drawable.moremenu_movetobox),
				new MenuItem2(107, ctx3
						.getResources().getString(R.string.cancelselectall),
						R.drawable.moremenu_unselectall),
				new MenuItem2(109, ctx3
						.getResources().getString(R.string.share),
						R.drawable.moremenu_share),
				new MenuItem2(119,ctx3.getResources().getString(R.string.cancelfavorite),
						R.drawable.moremenu_cancelfavorite),
				new MenuItem2(120,ctx3.getResources().getString(R.string.movetorecyclebin),
						R.drawable.moremenu_movetorecyclebin)}
			: new MenuItem2[] {
				new MenuItem2(111, ctx3
						.getResources().getString(R.string.movetobox),
						R.drawable.moremenu_movetobox),
				new MenuItem2(107, ctx3
						.getResources().getString(R.string.cancelselectall),
						R.drawable.moremenu_unselectall),
				new MenuItem2(109, ctx3
						.getResources().getString(R.string.share),
						R.drawable.moremenu_share),
				new MenuItem2(118,ctx3.getResources().getString(R.string.intofavorite),
						R.drawable.moremenu_intofavorite),
				new MenuItem2(120, ctx3
						.getResources().getString(R.string.movetorecyclebin),
						R.drawable.moremenu_movetorecyclebin) })
				: new MenuItem2[] {
				new MenuItem2(111, ctx3
						.getResources().getString(R.string.movetobox),
						R.drawable.moremenu_movetobox),
				new MenuItem2(107, ctx3
						.getResources().getString(R.string.cancelselectall),
						R.drawable.moremenu_unselectall),
				new MenuItem2(109, ctx3
						.getResources().getString(R.string.share),
						R.drawable.moremenu_share),
				new MenuItem2(105, ctx3
						.getResources().getString(R.string.zip),
						R.drawable.moremenu_zip),
				new MenuItem2(118,ctx3.getResources().getString(R.string.intofavorite),
						R.drawable.moremenu_intofavorite),
				new MenuItem2(120, ctx3
						.getResources().getString(R.string.movetorecyclebin),
						R.drawable.moremenu_movetorecyclebin) };

		Context ctx4 = getActivity();
		int mode4 = mode;
		// Set used for two or more selected files; it follows the same mode split but keeps select
		// all (106).
		albumMenuItems = (mode4 != 106
				&& mode4 != 107
				&& mode4 != 109
				&& mode4 != 114) ? (mode4 == 108 ? new MenuItem2[] {
				new MenuItem2(111, ctx4.getResources().getString(R.string.movetobox),
						R.drawable.moremenu_movetobox),
				new MenuItem2(106, ctx4
						.getResources().getString(R.string.selectall),
						R.drawable.moremenu_selectall),
				new MenuItem2(109, ctx4
						.getResources().getString(R.string.share),
						R.drawable.moremenu_share),
				new MenuItem2(119, ctx4
						.getResources().getString(R.string.cancelfavorite),
						R.drawable.moremenu_cancelfavorite),
				new MenuItem2(120, ctx4
						.getResources().getString(R.string.movetorecyclebin),
						R.drawable.moremenu_movetorecyclebin) }
			: new MenuItem2[] {
				new MenuItem2(111, ctx4
						.getResources().getString(R.string.movetobox),
						R.drawable.moremenu_movetobox),
				new MenuItem2(106, ctx4
						.getResources().getString(R.string.selectall),
						R.drawable.moremenu_selectall),
				new MenuItem2(109, ctx4
						.getResources().getString(R.string.share),
						R.drawable.moremenu_share),
				new MenuItem2(118,ctx4.getResources().getString(R.string.intofavorite),
						R.drawable.moremenu_intofavorite),
				new MenuItem2(120, ctx4
						.getResources().getString(R.string.movetorecyclebin),
						R.drawable.moremenu_movetorecyclebin) })
				: new MenuItem2[] {
				new MenuItem2(111, ctx4
						.getResources().getString(R.string.movetobox),
						R.drawable.moremenu_movetobox),
				new MenuItem2(106, ctx4
						.getResources().getString(R.string.selectall),
						R.drawable.moremenu_selectall),
				new MenuItem2(109, ctx4
						.getResources().getString(R.string.share),
						R.drawable.moremenu_share),
				new MenuItem2(105, ctx4
						.getResources().getString(R.string.zip),
						R.drawable.moremenu_zip),
				new MenuItem2(118,ctx4.getResources().getString(R.string.intofavorite),
						R.drawable.moremenu_intofavorite),
				new MenuItem2(120, ctx4
						.getResources().getString(R.string.movetorecyclebin),
						R.drawable.moremenu_movetorecyclebin) };
		
		moreMenuList = (ListView) view.findViewById(R.id.more_dir_menu);
		moreMenuAdapter = new MoreMenuAdapter(getActivity(), moreMenuItems);
		moreMenuList.setAdapter(moreMenuAdapter);
		moreMenuList.setVisibility( View.GONE);
		moreMenuList.setOnItemClickListener(moreMenuClickListener);

		topLayout = view.findViewById(R.id.top_layout);
		// Searched inside topLayout, so it can resolve to a different view than albumGrid, which
		// was found from the root by the same id.
		topAlbumGrid = (GridView) topLayout.findViewById(R.id.album_grideview);
		albumAdapter = new AlbumAdapter(getActivity(), this);
		topAlbumGrid.setAdapter(albumAdapter);
		topAlbumGrid.setOnItemClickListener(new AlbumClickListener(this));
		topAlbumGrid.setOnItemLongClickListener(new AlbumLongClickListener(this));
        albumLayout = (RelativeLayout) view.findViewById(R.id.album_layout);
		LinearLayout clearAlbumLayout = (LinearLayout) view.findViewById(R.id.album_clear_Layout);
		clearAlbumLayout.setOnClickListener(new ClearAlbumClickListener(this));
		LinearLayout renameAlbumLayout = (LinearLayout) view.findViewById(R.id.album_rename_Layout);
		renameAlbumLayout.setOnClickListener(new RenameAlbumClickListener(this));

		// The send-to dialog is built here once; showSendToDialog only fills and shows it.
		serverAdapter = new ServerListAdapter(getActivity(), this);
		View dialog_selectserver = inflater.inflate(
				R.layout.dialog_selectserver, null);
		ListView serverlistView = (ListView) dialog_selectserver.findViewById(R.id.server_list);
		waitingLayout = (LinearLayout) dialog_selectserver.findViewById(R.id.waiting_layout);
		serverlistView.setAdapter(serverAdapter);
		serverDialog = new AlertDialog.Builder(getActivity())
				.setTitle(this.getString(R.string.serverlist))
				.setView(dialog_selectserver)
				.setPositiveButton(this.getString(R.string.sendto),
						new TransferConfirmListener(this))
				.setNegativeButton(this.getString(R.string.cancel),
						new TransferCancelListener(this)).create();
		serverDialog.setCanceledOnTouchOutside(false);
		serverlistView.setOnItemClickListener(new ItemSelectListener(this));
		// Folder modes and 108 start with sort key 401, and other modes with 408.
		this.sortMode = ((mode == 106
				|| mode == 107
				|| mode == 109
				|| mode == 108) ? 401 : 408);

		// Mode 101 waits for loadByType to show the album tiles.
		if (mode != 101) {
			this.updateViewVisibility(false, false);
		}

		// From here on onMessage receives scan results; onDestroy removes the listener again.
		ScanManager.getInstance().addListener(this);

		// First load: 116 fills straight from the backup list; 104 and 115 load now only when a
		// scan has already finished, and otherwise onMessage fills them later; every other mode
		// loads now.
		if (mode == 116) {
			loadByType();
		} else {
			if (mode == 104
					|| mode == 115) {
				if (ScanManager.getInstance().isFilesScanned()) {
					loadFileList(false);
				}
			} else {
				loadFileList(false);
			}
		}

		return this.rootView;

	}

	@Override
	public void onDestroy() {
		iconLoadStopped = true;
		
		// Saves favorites into private preferences keyed by position, so 3 favorites become keys
		// "0", "1" and "2". clear() runs first, so a shorter list leaves no stale keys, and commit
		// writes before returning.
		if(mode == 108){
			SharedPreferences sharedPreferences = 
					getActivity().getSharedPreferences("favorite", Context.MODE_PRIVATE);
			SharedPreferences.Editor favoriteEditor = sharedPreferences.edit();
			favoriteEditor.clear();
			for(int i = 0; i < ScanManager.favoriteFiles.size(); i ++){
				favoriteEditor.putString(i+"", ((File) ScanManager.favoriteFiles.get(i)).getAbsolutePath());
			}
			favoriteEditor.commit();
		}
		// Document and APK pages both save both lists, under the DOCUMENT and APK preference
		// files.
		if(mode == 104 
				|| mode == 115){
			SharedPreferences sharedPreferences = 
					getActivity().getSharedPreferences("DOCUMENT", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.clear();
			for(int i = 0; i < ScanManager.documentFiles.size(); i ++){
				editor.putString(i+"", ((File) ScanManager.documentFiles.get(i)).getAbsolutePath());
			}
			editor.commit();
			
			SharedPreferences sharedPreferences2 = 
					getActivity().getSharedPreferences("APK", Context.MODE_PRIVATE);
			SharedPreferences.Editor apkEditor = sharedPreferences2.edit();
			apkEditor.clear();
			for(int i = 0; i < ScanManager.apkFiles.size(); i ++){
				apkEditor.putString(i+"", ((File) ScanManager.apkFiles.get(i)).getAbsolutePath());
			}
			apkEditor.commit();
		}
		
		// Unregistered only if registerMediaScanReceiver ran; the field is then nulled so the
		// receiver cannot be unregistered twice.
		if (mediaReceiver != null) {
			getActivity().unregisterReceiver(mediaReceiver);
			mediaReceiver = null;
		}
		ScanManager.getInstance().removeListener(this);
		// A refresh still queued would reach a page that has left the activity.
		messageHandler.removeMessages(refreshMessage);
		super.onDestroy();

	}

	@Override
	public void onResume() {
		super.onResume();
		// A reload asked for elsewhere (an image deleted in the viewer) runs once on return and is then cleared.
		if (ScanManager.needsReload) {
			loadFileList(false);
			ScanManager.needsReload = false;
		}
		// What another screen (search) copied or cut shows in the paste bar on return; a selection
		// keeps its own bar.
		if (!inSelectionMode) {
			updatePasteBar();
		}
		// The storage size line for 106 and 107 is refreshed on every return.
		if (sizeTextView != null && (mode == 106
				|| mode == 107)) {
			sizeTextView.setText(FileUtils.getStorageInfo(rootPath));
		}
		
		// Phone-storage modes and 104 rebuild the options menu on return.
		if (StoragePathUtils.isPhoneStorage(mode)
				|| mode == 104) {
			getActivity().supportInvalidateOptionsMenu();
		} 
	}

	@Override
	protected final void onUnzipDone() {
		resetView();
	}
}

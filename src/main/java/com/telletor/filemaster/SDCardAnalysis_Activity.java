/*
 * Shows how much space a storage volume uses and which folders take it up. onCreate picks the
 * volume, either directly for a single root or through the action-bar list when there are several.
 * updateStorageInfo fills in total, used and free sizes from StatFs. loadDirectory either reuses
 * the cached folder list in ScanManager.pathMap or opens a progress dialog and starts
 * ScanDirectoryThread, which walks folders through scanFolder and scanFiles, adds sizes into
 * shared per-type fields and posts progress to scanHandler. Once the window has a measured width,
 * updateProbars turns those sums into proportional bar widths.
 */
package com.telletor.filemaster;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.telletor.common.FileUtils;
import com.telletor.common.AnalysisSorter;
import com.telletor.common.FileTypes;
import com.telletor.common.DirNameDatabase;
import com.telletor.common.AnalysisItem;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class SDCardAnalysis_Activity extends SherlockFragmentActivity implements ActionBar.OnNavigationListener {
	TextView pathText, sizeText, progressText;
	private TextView totalSizeText, usedSizeText, freeSizeText;
	private Dialog loadingDialog;
	AlertDialog progressDialog;
	ProgressBar scanProgressBar = null;
	private LinearLayout probarLayout;
	private ListView listView;
	private GridView bottomGridView;
	private View bottomView;
	AnalysisListAdapter listAdapter;
	AnalysisGridAdapter gridAdapter;
	private ImageView musicBar, videoBar, pictureBar, documentBar, otherBar;
	GestureDetector gestureDetector;
	/**
	 * Rows shown by listAdapter; they are copied from the ScanManager.pathMap cache and the sort
	 * menu reorders them in place.
	 */
	List<AnalysisItem> fileList = new ArrayList<AnalysisItem>();
	/**
	 * One AnalysisItem per scanned folder; loadDirectory clears it before each new scan and
	 * scanFolder appends to it.
	 */
	List<AnalysisItem> resultList = new ArrayList<AnalysisItem>();
	List<AnalysisItem> selectedList = new ArrayList<AnalysisItem>();
	/**
	 * Volume capacity in bytes from StatFs; it is zero until updateStorageInfo runs and is the
	 * divisor for every bar width.
	 */
	long totalSize = 0;
	long unavailableSize = 0;
	/**
	 * The per-type byte counters below are reset only in loadDirectory, so they keep adding up
	 * across every scanFolder call of one scan.
	 */
	long scannedBytes = 0;
	long pictureBytes = 0;
	long videoBytes = 0;
	long musicBytes = 0;
	long documentBytes = 0;
	String[] storagePaths;
	/**
	 * Written by the scanning thread just before each progress message, so the handler can show
	 * the folder being walked.
	 */
	String currentScanPath = "";
	String currentDir = "";
	int sortOrder = 0;
	int viewMode = 0;
	/**
	 * Number of top-level entries ScanDirectoryThread walks, and the share of them done so far.
	 */
	int entryCount = 0;
	int progressPercent = 0;
	/**
	 * These per-folder totals are reset by scanFolder at the start of each folder.
	 */
	int folderCount = 0;
	int fileCount = 0;
	long totalBytesRaw = 0L;
	String totalBytesText = "0B";
	int selectedStorageIndex = 0;
	/**
	 * Pixel width of probarLayout, read in onWindowFocusChanged; before that it is zero, so every
	 * bar is drawn zero wide.
	 */
	private int progressBarWidth = 0;
	boolean scanCancelled = false;
	boolean selectionMode = false;
	boolean scanComplete = false;
	boolean chineseLocale = true;

	private static final int MSG_ANALYSIS_SCAN_PROGRESS = 0;

	protected final int stateIdle = 0x0;
	protected final int stateScanning = 0x1;
	protected final int stateDone = 0x2;
	protected final int stateError = 0x4;
	protected Handler scanHandler;

	public SDCardAnalysis_Activity() {
		// The handler is created in the constructor so it already exists when any worker thread
		// posts to it.
		this.scanHandler = new AnalysisHandler(this);
	}

	/**
	 * Shows a cancelable spinner and starts DeleteSelectedThread with mode; the menu passes 0 for
	 * delete and 1 for delete-and-refresh. The dialog is kept in loadingDialog so that
	 * dismissLoadingDialog can close it later.
	 */
	private void showLoadingDialog(int mode) {
		this.loadingDialog = new Dialog(this, R.style.theme_dialog_alert);
		View view = LayoutInflater.from(this).inflate(R.layout.loadingdialog_layout, null);
		this.loadingDialog.setContentView(view);
		this.loadingDialog.setCancelable(true);
		this.loadingDialog.setCanceledOnTouchOutside(false);
		this.loadingDialog.show();
		new DeleteSelectedThread(this, mode).start();
	}

	private void setBarWidth(ImageView bar, long fileSize) {
		// Multiplying before dividing in long arithmetic keeps small shares from dropping to zero
		// too early; e.g. width 400 with 2 GB of an 8 GB volume gives 400*2/8 = 100 px.
		int width = (int) (progressBarWidth * fileSize / this.totalSize);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
		bar.setLayoutParams(params);
	}

	void accumulateFileSize(File file) {
		String fileName = file.getName();
		// Buckets are checked in the order image, audio, video, document, and only the first match
		// counts; files matching none land in the "other" bar as a remainder.
		if (FileTypes.isImage(fileName)) {
			this.pictureBytes += file.length();
		} else if (FileTypes.isAudio(fileName)) {
			this.musicBytes += file.length();
		} else if (FileTypes.isVideo(fileName)) {
			this.videoBytes += file.length();
		} else if (FileTypes.isDocument(fileName)) {
			this.documentBytes += file.length();
		}
	}

	void updateStorageInfo(String path) {
		File file = new File(path);
		StatFs stats = new StatFs(file.getPath());
		long blockSize = stats.getBlockSize();
		long availableBlocks = stats.getAvailableBlocks();
		long totalBlocks = stats.getBlockCount();
		// Sizes are block count times block size in long math. Used space is capacity minus the
		// blocks still available, e.g. 1000 blocks of 4096 B with 250 free gives 3,072,000 B used.
		this.totalSize = totalBlocks * blockSize;
		long freeBytes = availableBlocks * blockSize;
		this.unavailableSize = this.totalSize - freeBytes;
		this.totalSizeText.setText(String.valueOf(getString(R.string.totalsize)) + FileUtils.formatFileSize(this.totalSize));
		this.usedSizeText.setText(String.valueOf(getString(R.string.unavailablesize)) + FileUtils.formatFileSize(this.unavailableSize));
		this.freeSizeText.setText(String.valueOf(getString(R.string.availablesize)) + FileUtils.formatFileSize(freeBytes));
	}

	void loadDirectory(String path, boolean refresh) {
		this.currentDir = path;
		// A forced refresh, or a path with no entry or an empty list in the cache, leads to a full
		// rescan; otherwise the cached list is shown, sorted largest first.
		if (refresh || (ScanManager.pathMap.get(this.currentDir) == null) || (((List) ScanManager.pathMap.get(this.currentDir)).isEmpty())) {
			this.scanComplete = false;
			this.scanCancelled = false;
			this.resultList.clear();
			this.scannedBytes = 0L;
			this.pictureBytes = 0L;
			this.videoBytes = 0L;
			this.musicBytes = 0L;
			this.documentBytes = 0L;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = LayoutInflater.from(this).inflate(R.layout.analysis_scaning_progress, null);
			this.scanProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
			this.pathText = (TextView) view.findViewById(R.id.path_txt);
			this.progressText = (TextView) view.findViewById(R.id.pro_txt);
			this.sizeText = (TextView) view.findViewById(R.id.size_txt);
			// Progress is shown as a percentage on a 0–100 scale.
			this.scanProgressBar.setMax(100);
			builder.setView(view);
			this.progressDialog = builder.create();
			this.progressDialog.setCanceledOnTouchOutside(false);
			// The dialog must exist before the thread starts, because scanFiles calls
			// progressDialog.isShowing() on it.
			this.progressDialog.show();
			new ScanDirectoryThread(this, path).start();
		} else {
			this.fileList.clear();
			this.fileList.addAll((Collection) ScanManager.pathMap.get(this.currentDir));
			AnalysisSorter.sortBySizeDescending(this.fileList);
			this.listAdapter.notifyDataSetChanged();
		}
	}

	private void scanFiles(File[] files) {
		// A null array (an unreadable folder) or an empty one ends this branch of the walk at
		// once.
		if ((files == null) || (files.length <= 0)) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				// Progress is posted only for directories and only while the dialog is showing, so
				// no messages are sent after it is dismissed.
				if (this.progressDialog.isShowing()) {
					this.currentScanPath = files[i].getAbsolutePath();
					Message msg = new Message();
					msg.what = MSG_ANALYSIS_SCAN_PROGRESS;
					this.scanHandler.sendMessage(msg);
				}
				this.folderCount++;
				// Recursion goes as deep as the folders are nested.
				scanFiles(files[i].listFiles());
			} else {
				this.fileCount++;
				this.totalBytesRaw += files[i].length();
				// The formatted text is redone for every file so it always matches the running
				// total.
				this.totalBytesText = FileUtils.formatFileSize(this.totalBytesRaw);
				accumulateFileSize(files[i]);
			}
		}
	}

	// Counts the contents of one folder and stores the result as a list entry
	void scanFolder(String path) {
		// Reset so that each AnalysisItem counts only its own subtree; the per-type counters are
		// left alone.
		this.folderCount = 0;
		this.fileCount = 0;
		this.totalBytesRaw = 0L;
		this.totalBytesText = "0B";
		scanFiles(new File(path).listFiles());
		AnalysisItem info = new AnalysisItem();
		info.path = path;
		info.size = this.totalBytesRaw;
		info.sizeText = this.totalBytesText;
		info.kind = this.fileCount;
		info.state = this.folderCount;
		// Known-folder descriptions are only looked up for Chinese locales
		if (this.chineseLocale && DirNameDatabase.databaseExists(this)) {
			String description = DirNameDatabase.getInstance(this).getDirName(info.path);
			if (description != null) {
				// The description is stored with four leading spaces and parentheses, ready to be
				// appended to the row text.
				info.note = "    (" + description + ")";
			}
		}
		// Folders under Android/data get an app label
		if (ScanManager.scanPaths.size() > 1 && info.path.startsWith(ScanManager.scanPaths.get(1) + "/Android/data")
				|| info.path.startsWith(ScanManager.scanPaths.get(0) + "/Android/data")) {
			// Reached for paths under <root>/Android/data of the first root, or of the second root
			// when there is one, because && binds before ||. The label is looked up by folder name
			// and replaces any description set above.
			String appLabel = FileUtils.getAppLabel(this, info.refreshName());
			if (appLabel != null) {
				info.note = "    (" + appLabel + ")";
			}
		}
		this.resultList.add(info);
	}

	void markScanComplete() {
		this.scanComplete = true;
	}

	void dismissProgressDialog() {
		try {
			// Exceptions are ignored, so a dismiss after the window is gone does not crash the
			// scan thread's caller.
			this.progressDialog.dismiss();
		} catch (Exception localException) {
		}
	}

	final void updateProbars() {
		this.pictureBar = (ImageView) this.bottomView.findViewById(R.id.p_probar);
		this.musicBar = (ImageView) this.bottomView.findViewById(R.id.m_probar);
		this.videoBar = (ImageView) this.bottomView.findViewById(R.id.v_probar);
		this.documentBar = (ImageView) this.bottomView.findViewById(R.id.d_probar);
		this.otherBar = (ImageView) this.bottomView.findViewById(R.id.o_probar);
		// Skipped while capacity is unknown. The "other" bar gets used space minus the four typed
		// sums, e.g. 6 GB used with 1 GB of images and 1 GB of audio gives 4 GB.
		if (this.totalSize != 0) {
			setBarWidth(this.pictureBar, this.pictureBytes);
			setBarWidth(this.musicBar, this.musicBytes);
			setBarWidth(this.videoBar, this.videoBytes);
			setBarWidth(this.documentBar, this.documentBytes);
			setBarWidth(this.otherBar, this.unavailableSize - (this.pictureBytes + this.musicBytes + this.videoBytes + this.documentBytes));
		}
	}

	final void refreshCurrent() {
		// Does nothing while a scan is running. Otherwise it rereads the volume stats and forces a
		// rescan of the volume root, not of currentDir.
		if (!this.scanComplete) {
			return;
		}
		if (ScanManager.scanPaths.size() > 1) {
			updateStorageInfo(this.storagePaths[this.selectedStorageIndex]);
			loadDirectory(this.storagePaths[this.selectedStorageIndex], true);
		} else {
			updateStorageInfo(ScanManager.scanPaths.get(0));
			loadDirectory(ScanManager.scanPaths.get(0), true);
		}
	}

	protected final void dismissLoadingDialog() {
		try {
			// Clearing the field after dismissing means a second call does nothing.
			if (this.loadingDialog != null) {
				this.loadingDialog.dismiss();
				this.loadingDialog = null;
			}
		} catch (Exception localException) {
		}
	}

	@Override
	public void onBackPressed() {
		// While a scan is running, Back only sets scanComplete and stays on this screen.
		if (!this.scanComplete) {
			this.scanComplete = true;
			return;
		}
		// Back leaves selection mode before it does anything else.
		if (this.selectionMode) {
			this.selectionMode = false;
			this.selectedList.clear();
			this.listAdapter.notifyDataSetChanged();
			supportInvalidateOptionsMenu();
			return;
		}
		if (ScanManager.scanPaths.size() > 1) {
			// Climbs one level while currentDir is longer than the volume root, using cached
			// lists; the activity closes only from the root.
			if (this.currentDir.length() > this.storagePaths[this.selectedStorageIndex].length()) {
				this.currentDir = new File(this.currentDir).getParent();
				loadDirectory(this.currentDir, false);
				return;
			}
		} else if (this.currentDir.length() > ScanManager.scanPaths.get(0).length()) {
			this.currentDir = new File(this.currentDir).getParent();
			loadDirectory(this.currentDir, false);
			return;
		}
		super.onBackPressed();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sdcard_analysis);
		setTitle(R.string.menu_sdanalysis);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		String lang = Locale.getDefault().getLanguage();
		// The result is read by scanFolder to decide whether known-folder descriptions are looked
		// up.
		if ("zh".equalsIgnoreCase(lang)) {
			this.chineseLocale = true;
		} else {
			this.chineseLocale = false;
		}
		this.listView = (ListView) findViewById(R.id.listview);
		this.listAdapter = new AnalysisListAdapter(this);
		this.listView.setAdapter(this.listAdapter);
		this.listView.setOnItemLongClickListener(new AnalysisLongClickListener(this));
		this.listView.setOnItemClickListener(new AnalysisItemClickListener(this));
		this.gestureDetector = new GestureDetector(this, new AnalysisSwipeBackListener(this));
		this.listView.setOnTouchListener(new AnalysisTouchListener(this));
		this.bottomView = findViewById(R.id.bottom_view);
		this.totalSizeText = ((TextView) this.bottomView.findViewById(R.id.txt_allsize));
		this.usedSizeText = ((TextView) this.bottomView.findViewById(R.id.txt_usedsize));
		this.freeSizeText = ((TextView) this.bottomView.findViewById(R.id.txt_freesize));
		this.probarLayout = ((LinearLayout) this.bottomView.findViewById(R.id.probar_layout));
		this.bottomGridView = ((GridView) this.bottomView.findViewById(R.id.bottom_gridview));
		this.gridAdapter = new AnalysisGridAdapter(this);
		this.bottomGridView.setAdapter(this.gridAdapter);
		this.bottomGridView.setClickable(false);
		// With several roots the action bar shows a volume list; stats and listing for the
		// selected entry are loaded in onNavigationItemSelected, not here.
		if (ScanManager.scanPaths.size() > 1) {
			this.storagePaths = new String[ScanManager.scanPaths.size()];
			for (int i = 0; i < this.storagePaths.length; i++) {
				this.storagePaths[i] = ScanManager.scanPaths.get(i);
			}
			String[] pathList = new String[this.storagePaths.length];
			for (int i = 0; i < this.storagePaths.length; i++) {
				pathList[i] = new File(this.storagePaths[i]).getName();
			}
			Context context = getSupportActionBar().getThemedContext();
			SpinnerAdapter adapter = new ArrayAdapter<String>(context, R.layout.sherlock_spinner_item, pathList);
			((ArrayAdapter<String>) adapter).setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			getSupportActionBar().setListNavigationCallbacks(adapter, this);
			getSupportActionBar().setTitle("");
			getSupportActionBar().setSelectedNavigationItem(0);
		} else {
			// With a single root, stats and listing are loaded right away without a forced rescan.
			updateStorageInfo(ScanManager.scanPaths.get(0));
			loadDirectory(ScanManager.scanPaths.get(0), false);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// In selection mode a delete submenu (ids 312 and 313) replaces refresh (306);
		// showAsAction 2 keeps it always in the bar.
		if (this.selectionMode) {
			SubMenu moreMenu = menu.addSubMenu(0, 311, 0, getString(R.string.delete));
			moreMenu.add(1, 312, 6, getString(R.string.delete));
			moreMenu.add(1, 313, 7, getString(R.string.deleteandrefresh));
			MenuItem moreItem = moreMenu.getItem();
			moreItem.setIcon(R.drawable.moremenu_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {
			menu.add(0, 306, 0, getString(R.string.refresh)).setIcon(R.drawable.refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}
		// The sort ids 401–406 are handled in onOptionsItemSelected.
		SubMenu sortMenu = menu.addSubMenu(0, 303, 1, getString(R.string.sort));
		sortMenu.add(1, 401, 0, getString(R.string.sort_mod_name_up));
		sortMenu.add(1, 402, 1, getString(R.string.sort_mod_name_down));
		sortMenu.add(1, 405, 2, getString(R.string.sort_mod_size_up));
		sortMenu.add(1, 406, 3, getString(R.string.sort_mod_size_down));
		sortMenu.add(1, 403, 4, getString(R.string.sort_mod_type_up));
		sortMenu.add(1, 404, 5, getString(R.string.sort_mod_type_down));
		MenuItem sortItem = sortMenu.getItem();
		sortItem.setIcon(R.drawable.main_sort).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		return true;
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		if (ScanManager.scanPaths.size() > 1) {
			// Loads first and records the chosen index afterwards; refresh and Back read it as the
			// current volume root.
			updateStorageInfo(this.storagePaths[itemPosition]);
			loadDirectory(this.storagePaths[itemPosition], false);
			this.selectedStorageIndex = itemPosition;
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The ids match onCreateOptionsMenu. Each sort reorders fileList in place and then
		// notifies the adapter.
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			case 306:
				refreshCurrent();
				break;
			case 312:
				showLoadingDialog(0);
				break;
			case 313:
				showLoadingDialog(1);
				break;
			case 401:
				AnalysisSorter.sortByNameAscending(this.fileList);
				this.listAdapter.notifyDataSetChanged();
				break;
			case 402:
				AnalysisSorter.sortByNameDescending(this.fileList);
				this.listAdapter.notifyDataSetChanged();
				break;
			case 403:
				AnalysisSorter.sortByTypeAscending(this.fileList);
				this.listAdapter.notifyDataSetChanged();
				break;
			case 404:
				AnalysisSorter.sortByTypeDescending(this.fileList);
				this.listAdapter.notifyDataSetChanged();
				break;
			case 405:
				AnalysisSorter.sortBySizeAscending(this.fileList);
				this.listAdapter.notifyDataSetChanged();
				break;
			case 406:
				AnalysisSorter.sortBySizeDescending(this.fileList);
				this.listAdapter.notifyDataSetChanged();
		}
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The layout width is known only after the window has been laid out, so the bars are
		// resized here on every focus change.
		this.progressBarWidth = this.probarLayout.getWidth();
		updateProbars();
	}
}

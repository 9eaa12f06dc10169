package com.telletor.filemaster;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;
import com.telletor.common.StoragePathUtils;
import com.telletor.iFileApp.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

/**
 * Base of every content fragment. HomeActivity drives the current fragment through the hooks
 * below (menu, menu items, back key, paths, mode); the dialogs and worker-thread results that the
 * file screens share live here. Worker threads leave their figures in the fields below and post
 * the message codes that CommonFragmentHandler turns into the result hooks.
 */
public class CommonFragment extends SherlockFragment {
	/**
	 * Browser type the fragment shows (101 albums, 106 first storage root, 111 SMB, ...).
	 */
	protected int mode;
	protected View rootView;
	protected Handler handler = new CommonFragmentHandler(this);
	/**
	 * Archiver of the running zip or unzip; null when none runs.
	 */
	FileArchiver fileArchiver = null;

	Dialog loadingDialog = null;
	protected Dialog progressDialog = null;
	Dialog zipWaitingDialog = null;
	Dialog sortDialog = null;
	Dialog showViewDialog = null;

	// Views of the progress dialog and of the zip waiting dialog.
	protected ProgressBar progressBar;
	protected TextView messageTxt;
	protected TextView detailTxt;
	TextView proTxt;
	TextView pathTxt;
	TextView sizeTxt;
	TextView titleTxt;
	/**
	 * Size line of the properties dialog, filled by message 7.
	 */
	TextView fileSizeTxt;

	// Transfer progress: bytes done and total, text of the current file, item count and percent.
	double doneCount = 0.0;
	long totalCount = 0L;
	String currentFileName = null;
	int totalTaskCount = 0;
	int progress = 0;

	// Folder totals gathered by countFiles.
	int folderCount = 0;
	int fileCount = 0;
	long totalSize = 0L;
	String sizeText = "0B";

	/**
	 * Redraws the current content from the data already held.
	 */
	public void refreshViews() {
	}

	/**
	 * Fills the options menu; a fragment without items of its own shows none.
	 */
	public void prepareMenu(Menu menu) {
		menu.clear();
	}

	/**
	 * Handles an options menu item by its id (302 view mode, 303 sort, 306 refresh, ...).
	 */
	protected void onMenuItem(int id) {
	}

	/**
	 * Handles the back key; returns true when the fragment consumed it.
	 */
	public boolean handleBack() {
		return false;
	}

	/**
	 * Opens the given path.
	 */
	public void openPath(String path) {
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Applies the view mode just chosen (ScanManager.viewMode or mediaViewMode).
	 */
	protected void onViewModeChanged() {
	}

	/**
	 * Applies the sort code just chosen (401 to 408).
	 */
	protected void onSortChanged(int mode) {
	}

	protected void onRefresh() {
	}

	/**
	 * Reloads the files from storage, for example after the hidden-files setting changed.
	 */
	public void reloadFiles() {
	}

	protected void loadByType() {
	}

	protected void checkContentChanged() {
	}

	// Result hooks, called by CommonFragmentHandler on the UI thread.

	protected void onTaskFinished() {
	}

	/**
	 * Files were deleted (message 2).
	 */
	protected void onDeleteDone() {
	}

	/**
	 * A zip was written (message 3).
	 */
	protected void onZipDone() {
	}

	/**
	 * Zipping failed or was cancelled (message 4).
	 */
	protected void onZipFailed() {
	}

	/**
	 * A paste finished (message 5).
	 */
	protected void onPasteDone() {
	}

	/**
	 * A rename succeeded (message 6).
	 */
	protected void onRenameDone() {
	}

	/**
	 * A folder or text file was created (message 8).
	 */
	protected void onCreateDone() {
	}

	/**
	 * A paste failed (message 11).
	 */
	protected void onPasteFailed() {
	}

	/**
	 * An archive was extracted (message 12).
	 */
	protected void onUnzipDone() {
	}

	/**
	 * Extracting failed or was cancelled (message 15).
	 */
	protected void onUnzipFailed() {
	}

	/**
	 * A rename failed (message 16).
	 */
	protected void onRenameFailed() {
	}

	/**
	 * Closes the dialogs this fragment opened, before HomeActivity replaces it.
	 */
	public final void release() {
		dismissLoadingDialog();
		dismissProgressDialog();
		dismissZipWaitingDialog();
	}

	protected final void showLoadingDialog() {
		loadingDialog = new Dialog(getActivity(), R.style.theme_dialog_alert);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.loadingdialog_layout, null);
		loadingDialog.setContentView(view);
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}

	protected final void dismissLoadingDialog() {
		try {
			loadingDialog.dismiss();
			loadingDialog = null;
		} catch (Exception e) {
		}
	}

	/**
	 * Starts HomeActivity's waiting animation (waiting_img).
	 */
	protected final void showLoadingAnim() {
		ImageView waitingImage = (ImageView) getActivity().findViewById(R.id.waiting_img);
		if (waitingImage != null) {
			waitingImage.setVisibility(View.VISIBLE);
			((AnimationDrawable) waitingImage.getDrawable()).start();
		}
	}

	protected final void hideLoadingAnim() {
		((HomeActivity) getActivity()).stopLoadingAnimation();
	}

	/**
	 * Progress dialog of a transfer. A local paste (local true) shows the current path, the
	 * percentage (message 13) and the item count (message 14) and cannot be cancelled; a remote
	 * transfer shows the current file (messages 9 and 6) and the bytes done (messages 10 and 4)
	 * in the same places, and can be cancelled through the cancel listener its caller sets.
	 */
	protected final void showProgressDialog(String title, boolean local) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.analysis_scaning_progress, null);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		pathTxt = (TextView) view.findViewById(R.id.path_txt);
		proTxt = (TextView) view.findViewById(R.id.pro_txt);
		sizeTxt = (TextView) view.findViewById(R.id.size_txt);
		detailTxt = pathTxt;
		messageTxt = sizeTxt;
		progress = 0;
		progressBar.setProgress(0);
		if (!local) {
			proTxt.setVisibility(View.GONE);
		}
		progressDialog = new AlertDialog.Builder(getActivity()).setTitle(title)
				.setView(view).create();
		progressDialog.setCancelable(!local);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	protected final void dismissProgressDialog() {
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
		}
	}

	/**
	 * Waiting dialog of a zip or unzip; titleTxt shows the text, then the percentage of message
	 * 1001. Only its cancel button closes it.
	 */
	protected final void showZipWaitingDialog(String text) {
		LinearLayout layout = new LinearLayout(getActivity());
		int padding = FileUtils.dpToPx(getActivity(), 16);
		layout.setPadding(padding, padding, padding, padding);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(new ProgressBar(getActivity()));
		titleTxt = new TextView(getActivity());
		titleTxt.setPadding(padding, 0, 0, 0);
		titleTxt.setText(text);
		layout.addView(titleTxt);
		zipWaitingDialog = new AlertDialog.Builder(getActivity()).setView(layout)
				.setNegativeButton(getString(R.string.cancel),
						new CommonFragmentCancelTaskListener(this)).create();
		zipWaitingDialog.setCancelable(false);
		zipWaitingDialog.show();
	}

	protected final void dismissZipWaitingDialog() {
		try {
			zipWaitingDialog.dismiss();
			zipWaitingDialog = null;
		} catch (Exception e) {
		}
	}

	protected final void showErrorDialog(String message) {
		Dialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.error)).setMessage(message)
				.setPositiveButton(getString(R.string.ok), new ErrorDismissListener(this))
				.create();
		dialog.show();
	}

	protected final void showMessage(String message) {
		Dialog dialog = new AlertDialog.Builder(getActivity()).setMessage(message)
				.setPositiveButton(getString(R.string.ok),
						new CommonFragmentNoticeDismissListener(this)).create();
		dialog.show();
	}

	/**
	 * Offers the system Wi-Fi settings when sending needs a Wi-Fi connection.
	 */
	protected final void showNoWifiDialog() {
		Dialog dialog = new AlertDialog.Builder(getActivity())
				.setMessage(getString(R.string.no_wifi))
				.setPositiveButton(getString(R.string.menu_setting), new WifiSettingsListener(this))
				.setNegativeButton(getString(R.string.cancel), new CommonCancelListener(this))
				.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Sort choices 401 to 408; the one picked goes to onSortChanged.
	 */
	protected final void showSortOptions(int sortMode) {
		int[] codes = { 401, 402, 403, 404, 405, 406, 407, 408 };
		String[] labels = { getString(R.string.sort_mod_name_up),
				getString(R.string.sort_mod_name_down), getString(R.string.sort_mod_type_up),
				getString(R.string.sort_mod_type_down), getString(R.string.sort_mod_size_up),
				getString(R.string.sort_mod_size_down), getString(R.string.sort_mod_date_up),
				getString(R.string.sort_mod_date_down) };
		View.OnClickListener[] listeners = { new CommonFragmentOptionListener401(this),
				new CommonFragmentOptionListener402(this), new CommonFragmentOptionListener403(this),
				new CommonFragmentOptionListener404(this), new CommonFragmentOptionListener405(this),
				new CommonFragmentOptionListener406(this), new CommonFragmentOptionListener407(this),
				new CommonFragmentOptionListener408(this) };
		sortDialog = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.sort))
				.setView(createChoiceGroup(labels, listeners, codes, sortMode))
				.setNegativeButton(getString(R.string.cancel),
						new CommonFragmentCloseDialogListener(this)).create();
		sortDialog.setCanceledOnTouchOutside(true);
		sortDialog.show();
	}

	/**
	 * Album folders sort only by name or date; other lists get every sort choice.
	 */
	protected final void showSortDialog(int sortMode, boolean album) {
		if (!album) {
			showSortOptions(sortMode);
			return;
		}
		int[] codes = { 401, 402, 407, 408 };
		String[] labels = { getString(R.string.sort_mod_name_up),
				getString(R.string.sort_mod_name_down), getString(R.string.sort_mod_date_up),
				getString(R.string.sort_mod_date_down) };
		View.OnClickListener[] listeners = { new CommonFragmentOptionListener401Alt(this),
				new CommonFragmentOptionListener402Alt(this),
				new CommonFragmentOptionListener407Alt(this),
				new CommonFragmentOptionListener408Alt(this) };
		sortDialog = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.sort))
				.setView(createChoiceGroup(labels, listeners, codes, sortMode))
				.setNegativeButton(getString(R.string.cancel),
						new CommonFragmentDialogDismissListener(this)).create();
		sortDialog.setCanceledOnTouchOutside(true);
		sortDialog.show();
	}

	/**
	 * View choices for a browser type: pictures and videos (101, 102) keep their own setting,
	 * ScanManager.mediaViewMode; every other type uses viewMode, and folder types
	 * also offer the tree (503).
	 */
	protected final void showViewModeDialog(int mode) {
		openViewDialog(StoragePathUtils.isStorageRoot(mode), StoragePathUtils.isSdStorage(mode));
	}

	/**
	 * View choices for the pictures inside an album.
	 */
	protected final void showAlbumViewDialog() {
		openViewDialog(true, false);
	}

	private void openViewDialog(boolean secondary, boolean withTree) {
		int[] codes = { 501, 502, 503 };
		String[] labels = { getString(R.string.view_list), getString(R.string.view_grid),
				getString(R.string.view_tree) };
		View.OnClickListener[] listeners = { new CommonFragmentListViewListener(this, secondary),
				new CommonFragmentGridViewListener(this, secondary),
				new CommonFragmentTreeViewListener(this) };
		if (!withTree) {
			codes = new int[] { codes[0], codes[1] };
			labels = new String[] { labels[0], labels[1] };
			listeners = new View.OnClickListener[] { listeners[0], listeners[1] };
		}
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(createChoiceGroup(labels, listeners, codes,
				secondary ? ScanManager.mediaViewMode : ScanManager.viewMode));
		Button cancelButton = new Button(getActivity());
		cancelButton.setText(getString(R.string.cancel));
		cancelButton.setOnClickListener(new CommonFragmentDismissViewListener(this));
		layout.addView(cancelButton);
		showViewDialog = new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.showview)).setView(layout).create();
		showViewDialog.setCanceledOnTouchOutside(true);
		showViewDialog.show();
	}

	/**
	 * One radio button per choice, the current code checked; each click goes to its listener,
	 * which applies the choice and closes the dialog.
	 */
	private RadioGroup createChoiceGroup(String[] labels, View.OnClickListener[] listeners,
			int[] codes, int current) {
		RadioGroup group = new RadioGroup(getActivity());
		int padding = FileUtils.dpToPx(getActivity(), 16);
		group.setPadding(padding, padding / 2, padding, padding / 2);
		for (int i = 0; i < labels.length; i++) {
			RadioButton button = new RadioButton(getActivity());
			button.setId(codes[i]);
			button.setText(labels[i]);
			button.setOnClickListener(listeners[i]);
			group.addView(button);
			if (codes[i] == current) {
				group.check(codes[i]);
			}
		}
		return group;
	}

	/**
	 * Asks before deleting files; on OK they are deleted and removed from targets (message 2).
	 */
	protected final void showDeleteConfirm(List files, List targets) {
		Dialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.delete))
				.setMessage(String.format(getString(R.string.makesuredelete), files.size()))
				.setPositiveButton(getString(R.string.ok),
						new CommonFragmentDeleteConfirmListener(this, files, targets))
				.setNegativeButton(getString(R.string.cancel),
						new CommonFragmentDialogCloseListener(this)).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Name dialog for a new folder or text file under parentPath; the title tells which
	 * (CreateFileDialogListener), and the new entry is added to files (message 8).
	 */
	protected final void showNewEntryDialog(String title, String parentPath, List files) {
		View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_rename, null);
		EditText nameInput = (EditText) layout.findViewById(R.id.name_txt);
		Dialog dialog = new AlertDialog.Builder(getActivity()).setTitle(title).setView(layout)
				.setPositiveButton(getString(R.string.ok),
						new CreateFileDialogListener(this, title, nameInput, parentPath, files))
				.setNegativeButton(getString(R.string.cancel), new CommonDismissListener(this))
				.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Asks before replacing an existing "<name>.zip".
	 */
	final void confirmOverwriteZip(String name, List files, List targets) {
		Dialog dialog = new AlertDialog.Builder(getActivity()).setTitle(name + ".zip")
				.setMessage(getString(R.string.txt_exsited))
				.setPositiveButton(getString(R.string.ok),
						new CommonFragmentConfirmListener(this, name, files, targets))
				.setNegativeButton(getString(R.string.cancel), new ConfirmDismissListener(this))
				.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Zips files into "<name>.zip" beside them, adding the archive to targets (message 3, or 4
	 * on failure).
	 */
	final void zipFiles(String name, List files, List targets) {
		showZipWaitingDialog(getString(R.string.zip));
		new ZipFilesThread(this, files, name, targets).start();
	}

	/**
	 * Counts a confirmed delete in the usage statistics.
	 */
	final void reportUsage() {
		MobclickAgent.onEvent(getActivity(), "DELETE_COUNT");
	}

	final void cancelZip() {
		fileArchiver.cancelled = true;
	}

	/**
	 * Adds up the folders, files and bytes below the given entries, on the calling worker thread,
	 * showing the totals after each folder (message 7). A null array (unreadable folder) adds
	 * nothing.
	 */
	final void countFiles(File[] files) {
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				folderCount++;
				countFiles(files[i].listFiles());
			} else {
				fileCount++;
				totalSize += files[i].length();
			}
		}
		sizeText = FileUtils.formatFileSize(totalSize);
		handler.sendEmptyMessage(7);
	}
}

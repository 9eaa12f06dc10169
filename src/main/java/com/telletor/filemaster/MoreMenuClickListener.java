/*
 * Turns a tap in the selection's "more" menu into an action on the selected files. The selection
 * is copied into a list whose first entry drives the single-file actions (open, rename,
 * properties, show in folder), while share, zip, safe box, favourites and recycle take every
 * entry. Disk work is handed to threads or dialog listeners that report back through the fragment.
 * Favourite changes live in ScanManager.favoriteFiles and are written to the "favorite"
 * preferences after each change.
 */
package com.telletor.filemaster;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telletor.common.FileItem;
import com.telletor.common.FileTransfer;
import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Dispatches the "more" menu of the selection by item id: 111 move to safe box, 116 open (folder)
 * or open with (file), 106 select all, 107 select none, 109 share, 104 rename, 105 zip, 112
 * properties, 117 show in folder, 118 add to and 119 remove from favourites, 120 move to the
 * recycle bin. The menu closes on any choice.
 */
final class MoreMenuClickListener implements AdapterView.OnItemClickListener {
	/**
	 * Every action reads or changes this fragment's selection, lists, menu adapter and dialogs.
	 */
	final LocalFileManagerFragment fragment;

	MoreMenuClickListener(LocalFileManagerFragment lfm) {
		super();
		this.fragment = lfm;
	}

	/**
	 * Favourites are stored under the keys "0" to size-1 of the "favorite" preferences, which
	 * HomeActivity reads back at start.
	 */
	private void saveFavorites() {
		SharedPreferences.Editor editor = fragment.getActivity()
				.getSharedPreferences("favorite", Context.MODE_PRIVATE).edit();
		// Clearing first drops keys left by a longer list: removing one of three favourites would
		// otherwise leave key "2" behind.
		editor.clear();
		for (int i = 0; i < ScanManager.favoriteFiles.size(); i++) {
			editor.putString(i + "", ((File) ScanManager.favoriteFiles.get(i)).getAbsolutePath());
		}
		// commit writes synchronously, so the stored list matches favoriteFiles as soon as this
		// returns.
		editor.commit();
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The menu closes before the empty check, so a tap with nothing selected still closes it.
		fragment.hideMoreMenu();
		if (fragment.selectedFiles.size() == 0) {
			return;
		}
		// The copy's first entry is the file the single-file actions use.
		List<File> files = new ArrayList<File>(fragment.selectedFiles);
		File file = files.get(0);
		// Cases go by the adapter's item id, not by position, so they hold whatever items the menu
		// shows.
		switch ((int) fragment.moreMenuAdapter.getItemId(position)) {
		case 111:
			// Starting false lets MoveToBoxThread go on through the files until cancel sets it.
			fragment.initialized = false;
			// A fresh transfer per run; the thread sets itself as its progress listener and hides
			// each file through it.
			fragment.pendingTask = new FileTransfer(fragment.getActivity());
			fragment.showProgressDialog(fragment.getString(R.string.box_adding));
			new MoveToBoxThread(fragment, files).start();
			break;
		case 116:
			if (file.isDirectory()) {
				fragment.hideSelectionMenu();
				fragment.openEntry(file);
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), FileUtils.getMimeType(file.getName()));
				try {
					fragment.startActivity(Intent.createChooser(intent,
							fragment.getString(R.string.openstyle)));
				} catch (ActivityNotFoundException e) {
					// Shown when no installed app accepts the view intent.
					Toast.makeText(fragment.getActivity(), fragment.getString(R.string.nowaytoopen),
							Toast.LENGTH_LONG).show();
				}
				fragment.hideSelectionMenu();
			}
			break;
		case 106:
			// Select all replaces the selection with every listed entry and swaps the menu to
			// selectionMenuItems.
			fragment.selectedFiles.clear();
			fragment.selectedFiles.addAll(fragment.fileList);
			fragment.moreMenuAdapter.setItems(fragment.selectionMenuItems);
			fragment.refreshAdapters();
			break;
		case 107:
			fragment.hideSelectionMenu();
			break;
		case 109: {
			// Folders cannot be sent, so only the selected files go out.
			ArrayList<Uri> uris = new ArrayList<Uri>();
			for (int i = 0; i < files.size(); i++) {
				if (!files.get(i).isDirectory()) {
					uris.add(Uri.fromFile(files.get(i)));
				}
			}
			// With only folders selected nothing is shared and the selection stays open.
			if (uris.size() == 0) {
				Toast.makeText(fragment.getActivity(), fragment.getString(R.string.no_support_folder),
						Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent;
			if (uris.size() == 1) {
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType(FileUtils.getMimeType(uris.get(0).getPath()));
				intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
			} else {
				intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
				intent.setType("*/*");
				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			}
			fragment.startActivity(Intent.createChooser(intent,
					fragment.getString(R.string.system_share)));
			fragment.hideSelectionMenu();
			break;
		}
		case 104: {
			// Renaming needs write access to the containing folder.
			if (!file.getParentFile().canWrite()) {
				Toast.makeText(fragment.getActivity(), fragment.getString(R.string.cannotwrite),
						Toast.LENGTH_SHORT).show();
				break;
			}
			View layout = fragment.getActivity().getLayoutInflater().inflate(R.layout.dialog_rename,
					(ViewGroup) fragment.getActivity().findViewById(R.id.dialog));
			EditText nameText = (EditText) layout.findViewById(R.id.name_txt);
			nameText.setText(file.getName());
			// The cursor goes before the extension of a file, to the end of a folder name.
			int dot = file.getName().lastIndexOf('.');
			// For "photo.jpg" dot is 5, so the cursor sits before ".jpg"; for ".nomedia" dot is 0
			// and the cursor goes to the end.
			nameText.setSelection(file.isDirectory() || dot <= 0 ? file.getName().length() : dot);
			Dialog dialog = new AlertDialog.Builder(fragment.getActivity())
					.setTitle(fragment.getString(R.string.rename) + ":").setView(layout)
					.setPositiveButton(fragment.getString(R.string.ok),
							new RenameClickListener(fragment, nameText, file, fragment.fileList))
					.setNegativeButton(fragment.getString(R.string.cancel),
							new CommonDismissListener(fragment)).create();
			// Tapping outside closes the dialog without renaming.
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			break;
		}
		case 105: {
			// The archive is written beside the selected files, named after the file or, for
			// several, after their folder.
			File folder = file.getParentFile();
			View layout = fragment.getActivity().getLayoutInflater().inflate(R.layout.dialog_rename,
					(ViewGroup) fragment.getActivity().findViewById(R.id.dialog));
			EditText nameText = (EditText) layout.findViewById(R.id.name_txt);
			// One file proposes its name through stripExtension; several propose the name of the
			// folder that holds the first one.
			nameText.setText(files.size() == 1 ? FileUtils.stripExtension(file.getName())
					: folder.getName());
			nameText.setSelection(nameText.getText().length());
			Dialog dialog = new AlertDialog.Builder(fragment.getActivity())
					.setTitle(fragment.getString(R.string.zip) + ":").setView(layout)
					.setPositiveButton(fragment.getString(R.string.ok),
							new CommonFragmentZipNameListener(fragment, nameText, folder, files,
									fragment.fileList))
					.setNegativeButton(fragment.getString(R.string.cancel),
							new CommonDismissListener(fragment)).create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			break;
		}
		case 112: {
			View layout = fragment.getActivity().getLayoutInflater().inflate(
					R.layout.dialog_fileproperty,
					(ViewGroup) fragment.getActivity().findViewById(R.id.dialog));
			TextView nameView = (TextView) layout.findViewById(R.id.file_name);
			TextView pathView = (TextView) layout.findViewById(R.id.file_path);
			// Kept on the fragment so the counting thread's result can fill the size in after the
			// dialog is shown.
			fragment.fileSizeTxt = (TextView) layout.findViewById(R.id.file_size);
			TextView timeView = (TextView) layout.findViewById(R.id.file_time);
			pathView.setText(file.getAbsolutePath());
			// lastModified is in milliseconds and is printed in the device's default time zone.
			timeView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(file.lastModified()));
			if (file.isDirectory()) {
				nameView.setText(file.getName() + "   (" + fragment.getString(R.string.folder) + ")");
				// The folder totals arrive through message 7 while the thread counts.
				new CommonFragmentListFilesThread(fragment, file.getAbsolutePath()).start();
			} else {
				nameView.setText(file.getName());
				fragment.fileSizeTxt.setText(FileUtils.formatFileSize(file.length()));
			}
			Dialog dialog = new AlertDialog.Builder(fragment.getActivity())
					.setTitle(fragment.getString(R.string.fileproperty) + ":").setView(layout)
					.setPositiveButton(fragment.getString(R.string.ok),
							new CommonDismissListener(fragment)).create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			break;
		}
		case 117:
			fragment.hideSelectionMenu();
			((HomeActivity) fragment.getActivity()).openPath(file.getAbsolutePath());
			break;
		case 118:
			for (int i = 0; i < files.size(); i++) {
				// The contains check keeps a file from being listed twice; File equality compares
				// paths.
				if (!ScanManager.favoriteFiles.contains(files.get(i))) {
					ScanManager.favoriteFiles.add(files.get(i));
				}
			}
			saveFavorites();
			fragment.hideSelectionMenu();
			break;
		case 119:
			// removeAll drops every matching entry, including any duplicates.
			ScanManager.favoriteFiles.removeAll(files);
			saveFavorites();
			// In mode 108 the removed entries also leave the shown list, so they disappear at
			// once.
			if (fragment.mode == 108) {
				fragment.fileList.removeAll(files);
			}
			fragment.hideSelectionMenu();
			break;
		case 120:
			// MoveToBackupThread empties this queue into the recycle bin (message 3).
			ScanManager.recycleQueue.clear();
			for (int i = 0; i < files.size(); i++) {
				ScanManager.recycleQueue.add(new FileItem(files.get(i)));
			}
			fragment.hideSelectionMenu();
			fragment.showLoadingAnim();
			fragment.startLoadTask();
			break;
		}
	}
}

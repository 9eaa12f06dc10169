package com.telletor.filemaster;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;
import com.telletor.server.StatusCallback;
import com.telletor.server.Transfer;
import com.telletor.server.TransferStats;
import com.telletor.server.WifiShare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Task list of the Wi-Fi transfer: one group per Transfer of WifiShare (sent or received), one row
 * per file with its progress. It listens to WifiShare while shown (isShowing keeps HomeActivity
 * from prompting, so incoming offers are asked about here). The group button accepts an offer,
 * cancels a running transfer or removes a finished one; a finished file row returns its folder to
 * HomeActivity as JUMP_PATH.
 */
public class FileTransferTaskFragment extends SherlockFragment implements View.OnClickListener,
		StatusCallback, ExpandableListView.OnChildClickListener {

	/**
	 * True while the task screen is in front.
	 */
	static boolean isShowing = false;

	List<Transfer> transfers = WifiShare.transfers;
	List<Transfer> checkedTasks = new ArrayList<Transfer>();
	View tipLayout;
	TransferListAdapter taskAdapter;
	/**
	 * File rows by transfer id (high 32 bits) and file count (low bits), for progress updates.
	 */
	HashMap<Long, View> viewCache = new HashMap<Long, View>();

	private ExpandableListView listView;
	private Dialog receiveDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_file_transfer_task, container, false);

		listView = (ExpandableListView) rootView.findViewById(R.id.task_listview);
		taskAdapter = new TransferListAdapter(this, (byte) 0);
		listView.setAdapter(taskAdapter);
		listView.setOnChildClickListener(this);
		tipLayout = rootView.findViewById(R.id.tip_layout);

		Button clearButton = (Button) rootView.findViewById(R.id.btn_clear_all);
		clearButton.setOnClickListener(this);

		// Swipe back of the hosting activity.
		if (getActivity() instanceof FileTransferTaskActivity) {
			ActivityTouchListener touchListener = new ActivityTouchListener(
					(FileTransferTaskActivity) getActivity());
			listView.setOnTouchListener(touchListener);
			tipLayout.setOnTouchListener(touchListener);
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		isShowing = true;
		if (ScanManager.wifiShare != null) {
			ScanManager.wifiShare.addListener(this);
		}
		refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		isShowing = false;
		if (ScanManager.wifiShare != null) {
			ScanManager.wifiShare.removeListener(this);
		}
	}

	/**
	 * Redraws every group expanded; the tip shows when there is no task.
	 */
	final void refresh() {
		if (!isAdded()) {
			return;
		}
		taskAdapter.notifyDataSetChanged();
		for (int i = 0; i < taskAdapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
		tipLayout.setVisibility(transfers.size() > 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * Asks whether to receive an offer: accepting acknowledges it, declining cancels it.
	 */
	private void askReceive(Transfer transfer) {
		TransferStats firstFile = transfer.files.get(0);
		String name = firstFile != null ? firstFile.name : "";
		String message = transfer.files.size() > 1 ? String.format(
				transfer.label + getString(R.string.recieve_more_file_confirm), name) : String.format(
				transfer.label + getString(R.string.recieve_one_file_confirm), name);
		if (receiveDialog != null && receiveDialog.isShowing()) {
			receiveDialog.dismiss();
		}
		receiveDialog = new AlertDialog.Builder(getActivity()).setMessage(message)
				.setPositiveButton(getString(R.string.accept), new TaskAcceptListener(this, transfer))
				.setNegativeButton(getString(R.string.cancel), new TaskRemoveConfirmListener(this, transfer))
				.create();
		receiveDialog.setCanceledOnTouchOutside(false);
		receiveDialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof Transfer) {
			Transfer task = (Transfer) v.getTag();
			Dialog dialog;
			if (task.mode == 2 && !task.finished) {
				// An offer not accepted yet.
				askReceive(task);
				return;
			} else if (task.fraction < 1.0) {
				dialog = new AlertDialog.Builder(getActivity())
						.setMessage(getString(R.string.transfer_cancel_confirm))
						.setPositiveButton(getString(R.string.ok), new TaskCancelConfirmListener(this, task))
						.setNegativeButton(getString(R.string.cancel), new CancelDialogListener(this))
						.create();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
						.setMessage(getString(R.string.transfer_remove_confirm))
						.setPositiveButton(getString(R.string.transfer_remove), new TaskRemoveConfirmListener(this, task))
						.setNegativeButton(getString(R.string.cancel), new DismissDialogListener(this));
				// Received files can also be deleted from the app folder.
				if (task.mode == 2) {
					builder.setNeutralButton(getString(R.string.transfer_delete_files),
							new DeleteTaskFilesListener(this, task));
				}
				dialog = builder.create();
			}
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		} else if (v.getId() == R.id.btn_clear_all) {
			if (transfers.size() == 0) {
				return;
			}
			checkedTasks.clear();
			checkedTasks.addAll(transfers);
			Dialog dialog = new AlertDialog.Builder(getActivity())
					.setTitle(getString(R.string.clear_all))
					.setMessage(getString(R.string.transfer_clear_confirm))
					.setPositiveButton(getString(R.string.ok), new ClearTasksListener(this))
					.setNegativeButton(getString(R.string.cancel), new DismissDialogListener(this))
					.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}

	/**
	 * A finished file row: its folder (the received folder itself, or the folder holding the
	 * file) goes back to HomeActivity.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		Transfer transfer = transfers.get(groupPosition);
		Integer key = (Integer) transfer.files.keySet().toArray()[childPosition];
		TransferStats stats = transfer.files.get(key);
		if (stats == null || stats.progress < 1.0) {
			return false;
		}
		String path;
		if (transfer.mode == 2) {
			path = stats.kind == 1 ? ScanManager.appFolder + "/" + stats.name : ScanManager.appFolder;
		} else {
			path = stats.kind == 1 ? stats.name : FileUtils.getParentPath(stats.name);
		}
		((FileTransferTaskActivity) getActivity()).returnPath(path);
		return true;
	}

	// WifiShare events, on the main thread.

	@Override
	public void onReceiveRequest() {
		refresh();
		if (isAdded() && transfers.size() > 0) {
			Transfer transfer = transfers.get(0);
			if (transfer.mode == 2 && !transfer.finished) {
				askReceive(transfer);
			}
		}
	}

	@Override
	public void onFinish() {
		if (receiveDialog != null) {
			try {
				receiveDialog.dismiss();
			} catch (Exception e) {
			}
		}
		refresh();
	}

	@Override
	public void onProgress(int transferId, int result) {
		refresh();
		if (result == -1 && isAdded()) {
			Toast.makeText(getActivity(), getString(R.string.transfer_failed), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onUpdate(int transferId, Integer fileCount, float progress) {
		View row = viewCache.get(((long) transferId << 32) + fileCount);
		if (row != null) {
			ProgressBar progressBar = (ProgressBar) row.findViewById(R.id.progressBar);
			TextView progressText = (TextView) row.findViewById(R.id.progressMessage);
			progressBar.setProgress((int) (progress * 100));
			progressText.setText(String.format("%.1f", progress * 100) + "%");
		}
	}

	@Override
	public void onResult(int transferId, HashMap files) {
		refresh();
	}
}

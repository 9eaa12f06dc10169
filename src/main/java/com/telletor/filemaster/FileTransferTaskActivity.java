package com.telletor.filemaster;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.telletor.iFileApp.R;

/**
 * Hosts FileTransferTaskFragment. A rightward fling or the home button goes back; a folder chosen
 * in the list is returned as the JUMP_PATH extra with RESULT_OK (request code 101 of the caller).
 */
public class FileTransferTaskActivity extends SherlockFragmentActivity {

	GestureDetector gestureDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_transfer_task);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		setTitle(getString(R.string.transfer_tasks));

		gestureDetector = new GestureDetector(this, new SwipeBackGestureListener(this));
		findViewById(R.id.task_frame).setOnTouchListener(new ActivityTouchListener(this));

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.task_frame, new FileTransferTaskFragment()).commit();
		}
	}

	/**
	 * Closes the screen, handing the folder to open back to the caller.
	 */
	final void returnPath(String path) {
		Intent data = new Intent();
		data.putExtra("JUMP_PATH", path);
		setResult(RESULT_OK, data);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

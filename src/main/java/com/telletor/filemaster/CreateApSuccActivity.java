package com.telletor.filemaster;

import android.os.Bundle;
import android.view.GestureDetector;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;

/**
 * Shown once this phone's hotspot is up: names the hotspot (ScanManager.hotspotSsid, set by
 * NetworkUtils.startHotspot) for the other phone to join. A rightward fling or the home button
 * goes back.
 */
public class CreateApSuccActivity extends SherlockFragmentActivity {

	GestureDetector gestureDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_ap_succ);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		setTitle(getString(R.string.menu_tranfor));

		TextView nameText = (TextView) findViewById(R.id.ap_name_txt);
		nameText.setText(ScanManager.hotspotSsid);

		gestureDetector = new GestureDetector(this, new ApSwipeBackListener(this));
		findViewById(R.id.ap_root_layout).setOnTouchListener(new ApActivityTouchListener(this));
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

/*
 * Lists the safe box settings and shows a two-field dialog for changing a password or the recovery
 * question and answer. onCreate builds four MenuItem2 entries with ids 906 to 909, which
 * SettingAdapter displays and SettingItemClickListener handles. showSettingDialog builds the
 * dialog and hands its type and both fields to PasswordConfirmListener, which confirms the change.
 */
package com.telletor.safebox;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.telletor.common.MenuItem2;
import com.telletor.iFileApp.R;

import java.util.ArrayList;

public class SafeBoxSettingActivity extends SherlockFragmentActivity{
	SettingAdapter adapter;
	private ListView settingListView;
	AlertDialog settingDialog = null;

	// Item
	ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();
	/**
	 * These values match the cases in showSettingDialog: 0 builds the password and confirm dialog,
	 * and 1 builds the question and answer dialog.
	 */
	int TYPE_PASSWORD = 0, TYPE_QUESTION = 1;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safebox_setting);
		setTitle(R.string.menu_setting);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	    // Create items
		items.add(new MenuItem2(906, getString(R.string.box_changekeyboardPassword)));
		items.add(new MenuItem2(907, getString(R.string.box_changegraphPassword)));
		items.add(new MenuItem2(908, getString(R.string.box_changequestionandanswer)));
		items.add(new MenuItem2(909, getString(R.string.box_inputpasswordmaxcount)));

		// Init UIs
		settingListView = (ListView) findViewById(R.id.settinglistview);
		adapter = new SettingAdapter(this);
		settingListView.setAdapter(adapter);
		settingListView.setOnItemClickListener(new SettingItemClickListener(this));

	}

	/**
	 * Any type other than 0 or 1 leaves the labels and hints as the layout defines them. The
	 * dialog is kept in settingDialog and cannot be closed by touching outside it. The cancel
	 * button gets DismissClickListener with this activity.
	 */
	protected final void showSettingDialog(int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		View view = LayoutInflater.from(this).inflate(R.layout.safebox_setting_dialog, null);
		TextView toptxt = (TextView) view.findViewById(R.id.box_settingdialog_toptxt);
		TextView bottomtxt = (TextView) view.findViewById(R.id.box_settingdialog_bottomtxt);
		EditText toplab = (EditText) view.findViewById(R.id.box_settingdialog_toplab);
		EditText bottomlab = (EditText) view.findViewById(R.id.box_settingdialog_bottomlab);
		switch(type){
		case 0:
			toptxt.setText(getString(R.string.box_setpassword_txt));
			bottomtxt.setText(getString(R.string.box_confirmpassword_txt));
			// Empty hints, so the two password fields show no placeholder text.
			toplab.setHint("");
			bottomlab.setHint("");
			break;

		case 1:
			toptxt.setText(getString(R.string.box_resetpassword_question));
			bottomtxt.setText(getString(R.string.box_resetpassword_answer));
			toplab.setHint(getString(R.string.box_question_hinttxt));
			bottomlab.setHint(getString(R.string.box_answer_hinttxt));
			break;
		}

		Button nextBtn = (Button) view.findViewById(R.id.btn_box_setqa_next);
        nextBtn.setOnClickListener(new PasswordConfirmListener(this, type, toplab, bottomlab));
        Button cancelBtn = (Button) view.findViewById(R.id.btn_box_setqa_cancel);
        cancelBtn.setOnClickListener(new DismissClickListener(this));

		builder.setView(view);
		settingDialog = builder.create();
		settingDialog.setCanceledOnTouchOutside(false);
		settingDialog.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return true;
	}
}

/*
 * Gates entry to the safe box behind either a drawn pattern or a typed password, and limits wrong
 * attempts with an error time and an error count kept in FilesAppDatabase. onCreate sends the user
 * to SafeBoxSetPasswordActivity when no pattern exists, seeds the error record, and wires the
 * pattern view and the text field to their listeners. The options menu switches between the two
 * input layouts. Both input paths end in openNextActivity on success, or in vibrateError plus
 * onPasswordFailed on failure. onResume either lifts an expired lock by restoring the count or
 * shows the locked dialog again.
 */
package com.telletor.safebox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.telletor.common.FileUtils;
import com.telletor.common.FilesAppDatabase;
import com.telletor.common.ScanManager;
import com.telletor.customview.LockPatternView;
import com.telletor.customview.PatternUtil;
import com.telletor.iFileApp.R;

import java.io.File;
import java.util.Date;

public class SafeBoxPassWordActivity extends SherlockFragmentActivity{
	ImageView lockIcon;
	AlertDialog lockedDialog = null;

	// for gragh lock
	LockPatternView lockPatternView;
	PatternUtil patternHelper;
	//for vibrate
	Vibrator vibrator;
	
	/**
	 * Read from the "isAppOnFromBack" extra; when true, success only finishes this screen and Back
	 * clears the whole task instead of returning.
	 */
	boolean isAppOnFromBack = false;
	/**
	 * Read from the "AUTOFINISH" extra, which onBackPressed puts on a relaunch of this same
	 * activity; onResume then finishes that copy at once.
	 */
	private boolean autoFinish = false;

	/**
	 * Starts as "GRAPHLOCK", matching onCreate hiding the keyboard layout; onOptionsItemSelected
	 * flips it and onCreateOptionsMenu reads it to choose which mode the menu item offers.
	 */
	private String lockMode = "GRAPHLOCK";  //GRAPHLOCK or KEYBOARDLOCK
	private LinearLayout graphLockLayout;
	private RelativeLayout keyboardLockLayout;
	private TextView lostKeyboardPasswordTxt;
	private TextView lostGraphPasswordTxt;
	private CheckBox showPasswordCheck;
	EditText keyboardPasswordLab; //keyboard lock

	@Override
	public void onBackPressed() {
		// A fresh copy started with NEW_TASK and CLEAR_TASK removes every activity in the task,
		// and that copy finishes itself in onResume because of AUTOFINISH.
		if(isAppOnFromBack){
			Intent intent = new Intent();
			intent.setClass(SafeBoxPassWordActivity.this, SafeBoxPassWordActivity.class);
			intent.putExtra("AUTOFINISH", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}else{
			super.onBackPressed();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
		}
	}

	public void onClick(View v) {
		// go into safebox
		switch (v.getId()) {
		case R.id.box_btn_intobox:
			if (refuseWhileLocked())
				break;
			// The typed text must equal the stored keyboard password exactly; on a match the
			// keyboard is hidden and any error vibration is stopped before moving on.
			if (keyboardPasswordLab.getText().toString().equals(FilesAppDatabase.getInstance().getPassword())) {
			    hideKeyboard();
			    vibrator.cancel();
				openNextActivity();
			} else {
				vibrateError();
				onPasswordFailed();
				keyboardPasswordLab.setText("");
				keyboardPasswordLab.requestFocus();
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safebox_password);
		setTitle(R.string.box_graphlock);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Reset the database instance when its file is missing
        String databasePath = ScanManager.hiddenBoxFolder + "/filesappBox.db";
        if(!new File(databasePath).exists()){
        	FilesAppDatabase.resetInstance();
        }
        FileUtils.copyAssetToStorage(this, "ifile_safebox.com.si");
		// With no pattern saved yet, the user has to create one first, so the set-password screen
		// is started and this one is finished.
		if(FilesAppDatabase.getInstance().getGraphPassword() == null){
			Intent intent = new Intent(this, SafeBoxSetPasswordActivity.class);
			startActivity(intent);
			finish();
		}
		// A getErrTime result of -2 is treated as having no error record: one is inserted and the
		// remaining count is set to 9, the value that success and lock expiry also restore.
		if(FilesAppDatabase.getInstance().getErrTime() == -2){
			FilesAppDatabase.getInstance().insertErrTime();
			FilesAppDatabase.getInstance().updateErrCount(9);
		}
	
		Intent intent = getIntent();
		isAppOnFromBack = intent.getBooleanExtra("isAppOnFromBack", false);
		autoFinish = intent.getBooleanExtra("AUTOFINISH", false);
		vibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);

	    keyboardLockLayout = (RelativeLayout) findViewById(R.id.box_keyboardlock_layout);
		keyboardPasswordLab = (EditText) findViewById(R.id.box_keyboardpassword_lab);
        keyboardLockLayout.setVisibility(View.GONE);

        graphLockLayout = (LinearLayout) findViewById(R.id.box_graphlock_layout);
		lockIcon = (ImageView) findViewById(R.id.box_lock_icon);
	    lostGraphPasswordTxt = (TextView) findViewById(R.id.box_lostgraphpassword_txt);
	    lostGraphPasswordTxt.setOnClickListener(new SafeBoxForgotPasswordClickListener(this));
	    
	    lostKeyboardPasswordTxt = (TextView) findViewById(R.id.box_lostkeyboardpassword_txt);
	    lostKeyboardPasswordTxt.setOnClickListener(new SafeBoxLosePasswordClickListener(this));
	    
	    showPasswordCheck = (CheckBox) findViewById(R.id.box_showpassword_check);
	    showPasswordCheck.setOnCheckedChangeListener(new SafeBoxPassWordVisibilityListener(this));
	    
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// for gragh lock
		lockPatternView = (LockPatternView) findViewById(R.id.passwordview);
		patternHelper = new PatternUtil(this);
		// The stored pattern goes through PatternUtil.formatBrackets and is committed
		// synchronously to the default SharedPreferences under "lock_pwd" before the pattern
		// listener is attached.
		String password = FilesAppDatabase.getInstance().getGraphPassword();
		if(password != null){
			password = PatternUtil.formatBrackets(password);
	        SharedPreferences.Editor sp = PreferenceManager
	                .getDefaultSharedPreferences(this).edit();
	        sp.putString("lock_pwd", password);
	        sp.commit();
		}

		lockPatternView.setOnPatternListener(new SafeBoxPassWordVerifyListener(this));
		
	}
	

   @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item 317 advertises the mode that is not shown: the keyboard icon in graph mode and the
        // graph icon in keyboard mode.
        if (lockMode == "KEYBOARDLOCK") {
            menu.add(0, 317, 0, getString(R.string.box_graphlock))
                .setIcon(R.drawable.box_graphlock)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else if (lockMode == "GRAPHLOCK") {
            menu.add(0, 317, 0, getString(R.string.box_keyboardlock))
                .setIcon(R.drawable.box_keyboardlock)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		// Swaps the visible layout and the title, then supportInvalidateOptionsMenu rebuilds the
		// menu so that item 317 offers the other mode.
		case 317 :
            if (lockMode == "GRAPHLOCK") {
                lockMode = "KEYBOARDLOCK";
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                keyboardLockLayout.setVisibility(View.VISIBLE);
                graphLockLayout.setVisibility(View.GONE);
                setTitle(getString(R.string.box_keyboardlock));
                keyboardPasswordLab.requestFocus();
            } else if (lockMode == "KEYBOARDLOCK") {
                lockMode = "GRAPHLOCK";
                hideKeyboard();
                keyboardLockLayout.setVisibility(View.GONE);
                graphLockLayout.setVisibility(View.VISIBLE);
                setTitle(getString(R.string.box_graphlock));

            }
            supportInvalidateOptionsMenu();
			break;
		}
		return true;
	}
	
	@Override
    public void onResume(){
    	super.onResume();
    	
    	if(autoFinish){
    		finish();
    	}
    	
		// A lock is in force when an error time exists and the count has reached 0. It lasts
		// 86400000 ms (24 hours) from the stored error time. For example, with errTime 1,000,000
		// the lock lifts once now is at least 87,400,000: the time is re-inserted and the count is
		// restored to 9. Before that moment the locked dialog is shown again.
		if(FilesAppDatabase.getInstance().getErrTime() > 0 && FilesAppDatabase.getInstance().getErrCount() == 0){
			long lockTime = FilesAppDatabase.getInstance().getErrTime();
	    	Date date = new Date(System.currentTimeMillis());
	    	long currentTime = date.getTime();
	    	if(currentTime  >= lockTime + 86400000L){
	    		FilesAppDatabase.getInstance().insertErrTime();
	    		FilesAppDatabase.getInstance().updateErrCount(9);
	    	}else{
	    		showLockedDialog();
	    	}
		}
    }
   
    /**
     * Any successful unlock clears the error time to 0 (an attempt limit switched off, -1, stays
     * off) and restores the count to 9, so the next failure starts a new round.
     */
    final void openNextActivity(){
	    	if (FilesAppDatabase.getInstance().getErrTime() != -1) FilesAppDatabase.getInstance().updateErrTime(0);
	    	FilesAppDatabase.getInstance().updateErrCount(9);
   
    	// When the app was brought back from the background, this screen only closes. Otherwise an
    	// unlock with no recovery question leads to setting one, and later unlocks lead to the
    	// category list.
    	if (!isAppOnFromBack) {
    	  if(FilesAppDatabase.getInstance().getQuestion() == null){
	        	Intent intent = new Intent(this, SafeBoxSetQuestionandAnswerActivity.class);
	    		startActivity(intent);
	        }else{
		    	//to go the category
		    	Intent intent = new Intent(this, SafeBoxCategoryActivity.class);
		        startActivity(intent);
	        }
		}
    		finish();
    }
    
    /**
     * The error time decides the case. At 0 the failure starts a round: the time is stamped and
     * the count is set to 9, or inserted when getErrCount returns -1. A positive time lowers the
     * count by one and never below 0, so from 9 the ninth further failure reaches 0 and shows the
     * locked dialog. Any other time only shows a generic error toast.
     */
    final void onPasswordFailed(){
    	if(FilesAppDatabase.getInstance().getErrTime() == 0){
    		Date date = new Date(System.currentTimeMillis());
        	long currentTime = date.getTime();
    		FilesAppDatabase.getInstance().updateErrTime(currentTime);
    		
    		if(FilesAppDatabase.getInstance().getErrCount() == -1){
    			FilesAppDatabase.getInstance().insertErrCount();
    		}else{
	        	FilesAppDatabase.getInstance().updateErrCount(9);
    		}
    		
    		int currentErrCount = FilesAppDatabase.getInstance().getErrCount();
        	Toast.makeText(SafeBoxPassWordActivity.this, String.format(getString(R.string.box_password_err_count_txt), currentErrCount), Toast.LENGTH_SHORT).show();
    	}else if(FilesAppDatabase.getInstance().getErrTime() > 0){
    		int currentErrCount = FilesAppDatabase.getInstance().getErrCount();
	        if(currentErrCount > 0){
	        	currentErrCount = currentErrCount - 1;
	        	FilesAppDatabase.getInstance().updateErrCount(currentErrCount);
	        }
	        if(FilesAppDatabase.getInstance().getErrCount() == 0){
	        	showLockedDialog();
	        }else{
	        	Toast.makeText(SafeBoxPassWordActivity.this, String.format(getString(R.string.box_password_err_count_txt), currentErrCount), Toast.LENGTH_SHORT).show();
	        } 
    	}else{
    		Toast.makeText(SafeBoxPassWordActivity.this, getString(R.string.box_password_err_txt), Toast.LENGTH_SHORT).show();
    	}
    }
    
    /**
     * While the attempts are used up (an error time with a count of 0, as onResume reads them), no
     * password or pattern is checked: the locked dialog shows again.
     */
    final boolean refuseWhileLocked(){
    	if(FilesAppDatabase.getInstance().getErrTime() > 0 && FilesAppDatabase.getInstance().getErrCount() == 0){
    		showLockedDialog();
    		return true;
    	}
    	return false;
    }
    
    /**
     * hideSoftInputFromWindow needs a window token, which is taken from the focused view; when
     * nothing has focus, nothing is hidden.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
        if (getCurrentFocus() != null) { 
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);   
        }
    }
    
	/**
	 * The dialog shows the unlock moment, which is the stored error time plus 86400000 ms. Touches
	 * outside the dialog do not close it, which leaves its button, wired to CancelClickListener,
	 * or Back.
	 */
	private void showLockedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

		View mView = LayoutInflater.from(this).inflate(R.layout.safebox_locked_dialog, null);
		long lockTime = FilesAppDatabase.getInstance().getErrTime() ;
		TextView timeTxt = (TextView) mView.findViewById(R.id.box_lockedtime_txt);
		timeTxt.setText(DateFormat.format("yyyy-MM-dd kk:mm:ss", lockTime + 86400000L).toString());
        Button nextBtn = (Button) mView.findViewById(R.id.btn_box_setqa_next);
        nextBtn.setOnClickListener(new CancelClickListener(this));
        builder.setView(mView);
        lockedDialog = builder.create();
        lockedDialog.setCanceledOnTouchOutside(false);
        lockedDialog.show();
	}

	 public final void vibrateError() {
	    	// Durations in milliseconds alternate off and on, starting with off; repeat index -1
	    	// plays the pattern once.
	    	long[] pattern = { 100, 400, 100, 400 }; // OFF/ON/OFF/ON...
	    	vibrator.vibrate(pattern, -1);
	}
}

/*
 * Lets the user draw a new unlock pattern and then moves on to the next setup step. The pattern
 * view reports to PatternCompleteListener, which is given this activity. The success layout starts
 * hidden. Its next button calls onClick, which opens question setup when no recovery question is
 * stored and the category list otherwise, and finishes this screen either way.
 */
package com.telletor.safebox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.telletor.common.FilesAppDatabase;
import com.telletor.customview.LockPatternView;
import com.telletor.customview.PatternUtil;
import com.telletor.iFileApp.R;

public class SafeBoxSetPasswordActivity extends SherlockFragmentActivity {
	RelativeLayout progressBar;
	ImageView progressIv;
	LinearLayout resetSuccLayout;
	TextView setPasswordProTxt;
	TextView setPasswordSuccTxt;
	Button nextButton;

	// for gragh lock
	LockPatternView patternView;
	PatternUtil patternHelper;

	//for vibrate
	Vibrator vibrator;

	@Override
	public void onBackPressed() {
		// Back plays a fade-in with a slide-out-right instead of the default transition.
		super.onBackPressed();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
	}

	String password = "";
	public void onClick(View view) {
		switch(view.getId()){
	    case R.id.btn_box_resetpassword_succ_next :
	        // The stored question decides the route, the same rule SafeBoxPassWordActivity applies
	        // after an unlock, so a first setup always passes through
	        // SafeBoxSetQuestionandAnswerActivity.
	        if(FilesAppDatabase.getInstance().getQuestion() == null){
	        	Intent intent = new Intent(this, SafeBoxSetQuestionandAnswerActivity.class);
	    		startActivity(intent);
	        }else{
		     //to go the category
		    	Intent intent = new Intent(this, SafeBoxCategoryActivity.class);
		        startActivity(intent);
	        }
			finish();
	    	break;
	    }
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.safebox_setpassword);
		setTitle(R.string.box_setpassword_txt);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		vibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);

		//for pro txt
		setPasswordProTxt = (TextView) findViewById(R.id.box_setpasswordpro_txt);
		setPasswordSuccTxt = (TextView) findViewById(R.id.box_setpassword_succ_txt);
		nextButton = (Button) findViewById(R.id.btn_box_resetpassword_succ_next);
		progressBar = (RelativeLayout) findViewById(R.id.box_setpassword_progress_bar);
		resetSuccLayout = (LinearLayout) findViewById(R.id.box_reset_succ_layout);
		// Hidden at start, which leaves only the pattern area in use.
		resetSuccLayout.setVisibility(View.GONE);
		progressIv = (ImageView) findViewById(R.id.box_setpassword_progress_iv);

		// for grahlock
		patternView = (LockPatternView) findViewById(R.id.passwordview);
		patternHelper = new PatternUtil(this);
		patternView.setOnPatternListener(new SetPatternCompleteListener(this));
	}
}

/*
 * Lets the user reset the safe box password by answering the stored security question, with a
 * limited number of wrong tries. onCreate shows the question from FilesAppDatabase and asks for
 * the keyboard. onClick compares the answer and either moves on to SafeBoxSetPasswordActivity or
 * updates the database's error time and error count. When that count reaches zero,
 * SafeBoxPassWordActivity is started in a cleared task and this screen finishes.
 */
package com.telletor.safebox;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.telletor.common.FilesAppDatabase;
import com.telletor.iFileApp.R;

import java.util.Date;

/*******************************************************************************
 * 忘记密码
 ******************************************************************************/
public class SafeBoxLosePasswordActivity extends SherlockFragmentActivity{
	private EditText answerField;
	private TextView questionView;

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
        @Override  
        public void onBackPressed() {  
            super.onBackPressed();  
            overridePendingTransition(android.R.anim.fade_in,android.R.anim.slide_out_right);
        }
        @Override  
	 public void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);  	  
	        setContentView(R.layout.safebox_losepassword);
	        setTitle(R.string.box_resetpassword_txt);
		this.getSupportActionBar().setHomeButtonEnabled(true);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);		
		answerField = (EditText) findViewById(R.id.box_resetpassword_answer_lab);
		questionView = (TextView) findViewById(R.id.box_resetpassword_question_txt);
		// Focus moves off the answer field to the question label, while the window mode below
		// still asks for the keyboard to be shown.
		answerField.clearFocus();
		questionView.setText(FilesAppDatabase.getInstance().getQuestion());
		questionView.requestFocus();
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);			
	 }
	
	  public void onClick(View v) { 
		  
		  switch (v.getId()) {
		  // Only the next button acts; the match is exact and case-sensitive, since String.equals
		  // is applied to the raw field text.
		  case R.id.btn_box_resetpassword_next: {  
				if (answerField.getText().toString()
						.equals(FilesAppDatabase.getInstance().getAnswer())) {
					// A correct answer resets an error time other than -1 to 0 and restores the
					// count to 9; an error time of -1 is left as it is.
					if (FilesAppDatabase.getInstance().getErrTime() != -1) FilesAppDatabase.getInstance().updateErrTime(0l);
					FilesAppDatabase.getInstance().updateErrCount(9);
					// 跳转到设置新密码
					hideKeyboard();
					Intent intent = new Intent(SafeBoxLosePasswordActivity.this,SafeBoxSetPasswordActivity.class);
					startActivity(intent);
					SafeBoxLosePasswordActivity.this.finish();
				} else {
					Vibrator vibrator = (Vibrator) getApplication().getSystemService(
							VIBRATOR_SERVICE);
					vibrator.vibrate(500);
					answerField.setText("");
					// An error time of 0 means no miss has been recorded yet, a value above 0
					// means misses are being counted down, and any other value only shows the
					// plain wrong-answer hint.
					if (FilesAppDatabase.getInstance().getErrTime() == 0) {
						// 第一次错误
						long nowtime = new Date(System.currentTimeMillis())
								.getTime();
						FilesAppDatabase.getInstance().updateErrTime(nowtime);
						// A count of -1 means no count is stored yet, so one is inserted instead
						// of updated.
						if (FilesAppDatabase.getInstance().getErrCount() == -1) {
							FilesAppDatabase.getInstance().insertErrCount();
						} else {
							FilesAppDatabase.getInstance().updateErrCount(9);
						}
						int errcount = FilesAppDatabase.getInstance().getErrCount();
						answerField.setHint(String.format(getString(R.string.box_resetpassword_anwser_wrong_count_hinttxt),
										Integer.valueOf(errcount)));
					} else if (FilesAppDatabase.getInstance().getErrTime() > 0) {
						// 错误次数递减
						int errcount = FilesAppDatabase.getInstance().getErrCount();
						// Worked example: once the first miss has set the count to 9, each later
						// miss lowers it by one, so the ninth miss after that reaches 0 and ends
						// the attempt.
						if (errcount > 0) {
							errcount--;
							FilesAppDatabase.getInstance().updateErrCount(errcount);
						}
						if (FilesAppDatabase.getInstance().getErrCount() == 0) {
							hideKeyboard();
							Intent intent = new Intent();
							intent.setClass(SafeBoxLosePasswordActivity.this,SafeBoxPassWordActivity.class);
							// NEW_TASK with CLEAR_TASK removes this screen and every activity
							// under it, so back cannot return to the question.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
							SafeBoxLosePasswordActivity.this.finish();
						} else {
							answerField.setHint(String.format(getString(R.string.box_resetpassword_anwser_wrong_count_hinttxt),
											Integer.valueOf(errcount)));
						}
					} else {
						answerField.setHint(getString(R.string.box_resetpassword_anwser_wrong_hinttxt));
					}
				}

		  }
		  
		  default:
			break;
		  }
	  }
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;				
		default:
			break;
		}
		return true;
	}
}

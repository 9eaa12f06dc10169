/*
 * Collects a recovery question and answer, saves them in FilesAppDatabase, then opens the category
 * list. onCreate fills the fields with the stored pair when one exists, shows only hints
 * otherwise, and keeps the soft keyboard visible. The next button in onClick saves the pair and
 * moves on.
 */
package com.telletor.safebox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.telletor.common.FilesAppDatabase;
import com.telletor.iFileApp.R;

public class SafeBoxSetQuestionandAnswerActivity extends SherlockFragmentActivity {
	private EditText questionLab;
	private EditText answerLab;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_box_setqa_next:
			// The keyboard is hidden first, but only when some view holds focus, because its
			// window token is needed.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
		    if (this.getCurrentFocus()!=null) { 
			    imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);   
		    }
		    String question = questionLab.getText().toString();
		    String answer = answerLab.getText().toString();
		     
		    // A stored question decides between insert on first setup and update afterwards; the
		    // typed text is saved as it stands, including empty text.
		    if(FilesAppDatabase.getInstance().getQuestion() == null){
		           FilesAppDatabase.getInstance().insertQuestion(question);
		           FilesAppDatabase.getInstance().insertAnswer(answer);
		     }else{
		           FilesAppDatabase.getInstance().updateQuestion(question);
		           FilesAppDatabase.getInstance().updateAnswer(answer);
		     }
		     //Turn to the category page
		     Intent intent = new Intent(SafeBoxSetQuestionandAnswerActivity.this, SafeBoxCategoryActivity.class);
			 startActivity(intent);
			 finish();;
			 Toast.makeText(SafeBoxSetQuestionandAnswerActivity.this, getString(R.string.box_setqa_succ_txt), Toast.LENGTH_SHORT).show();
		break;
		}
	}


	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safebox_setquestionandanswer);
		setTitle(R.string.box_setqa_txt);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        questionLab = (EditText) findViewById(R.id.box_resetpassword_question_lab);
        answerLab = (EditText) findViewById(R.id.box_resetpassword_answer_lab);
        
        // getQuestion returning null marks a first setup, so hints are shown instead of stored
        // values.
        if(FilesAppDatabase.getInstance().getQuestion()== null){
	     	questionLab.setHint(getString(R.string.box_question_hinttxt));
	     	answerLab.setHint(getString(R.string.box_answer_hinttxt));
        }else{
     	   questionLab.setText(FilesAppDatabase.getInstance().getQuestion());
     	   answerLab.setText(FilesAppDatabase.getInstance().getAnswer());
     	  
        }
        questionLab.setFocusable(true);
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE asks for the keyboard whenever this window gains focus,
        // so typing can start at once.
        getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow behaves exactly like Back, including its transition.
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return true;
	}
}

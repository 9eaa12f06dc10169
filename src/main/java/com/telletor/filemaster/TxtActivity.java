/*
 * Shows a text file as swipeable pages, with controls for font size and brightness and a
 * single-page editor. The static filePath and fileTitle must be set before the activity starts.
 * onCreate detects the file's charset and builds a TextPager. Changing the font rebuilds the
 * pager, and initReader ends that load. A page that is saved with changes marks the file so that
 * leaving through back starts TxtSaveThread. Brightness and font size are stored in preferences on
 * destroy and read back on create.
 */
package com.telletor.filemaster;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telletor.common.CharsetDetector;
import com.telletor.common.TextStyle;
import com.telletor.customview.TextPager;
import com.telletor.iFileApp.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Timer;

public class TxtActivity extends Activity {

	GestureDetector gestureDetector;

	private LinearLayout editControlLayout;
	private TextView titleText;
	private EditText editText;
	TextPager pageView;
	TextView pageNumText;
	LinearLayout controlLayout;
	/**
	 * Font size in pixels. With the buttons' guards, steps of 4 from 24 stay between 16 and 48.
	 */
	private int fontSize = 24;
	TextView progressText;
	ProgressBar loadingBar;
	public static String fileTitle;
	Dialog loadingDialog;
	int currentPage = 0;
	private String editedText = "";
	int screenWidth = 0;
	int screenHeight = 0;
	private boolean editing = false;
	/**
	 * Brightness step from 1 to 10; a value of n gives a window brightness of n/10.
	 */
	private int brightness = 5;
	SeekBar readProgressBar;
	/**
	 * True from the start of a page load until initReader clears it.
	 */
	boolean loadingPages = false;
	boolean exitPending = false;
	boolean contentChanged = false;
	/**
	 * Charset used when the file is empty or detection fails.
	 */
	private String encoding = "GBK" ;
	public static String filePath;
	protected Handler handler = new TxtHandler(this);
	PagerAdapter pagerAdapter;
	ViewPager pager;
	int pageCount = 0;

	

	private void showLoadingDialog() {
		loadingDialog = new Dialog(this, R.style.theme_dialog_alert);
		View view = LayoutInflater.from(this).inflate(
				R.layout.loadingdialog_layout, null);
		loadingDialog.setContentView(view);
		loadingDialog.setCancelable(true);
		// Back can cancel the dialog, but a touch outside it cannot.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}

	private void changeFontSize(int value) {
		showLoadingDialog();
		// The new size is applied before the reload, and the reader returns to the first page
		// because page breaks change with the size.
		fontSize += value;
		currentPage = 0;
		if (pageView != null)
			pageView.close();
		TextStyle ts = new TextStyle();
		ts.charset = encoding;
		ts.text = filePath;
		ts.fontSize = fontSize;
		ts.color = getResources().getColor(R.color.txtcontent_color);
		loadPages(ts);
	}

	private void loadPages(TextStyle ts) {
		loadingPages = true;
		try {
			// A null style means the first load, which builds one from the current charset, path
			// and font size.
			if (ts == null) {
				ts = new TextStyle();
				ts.charset = encoding;
				ts.text = filePath;
				ts.fontSize = fontSize;
				ts.color = getResources().getColor(R.color.txtcontent_color);
			}
			// Any previous pager is closed before it is replaced, so two pagers are never left
			// open on the file.
			if (this.pageView != null) {
				this.pageView.close();
			}
			this.pageView = new TextPager(this, ts,
					new PageUpdateListener(this));
			Timer timer = new Timer();
			// The refresh task runs once, 500 ms after the pager is created.
			timer.schedule(new PageRefreshTimerTask(this), 500);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	static void dismissLoadingDialog(TxtActivity activity) {
		try {
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
				// The field is cleared, so a second call does nothing; errors, such as a window
				// that is already gone, are ignored.
				activity.loadingDialog = null;
			}
		} catch (Exception e) {
		}
	}

	private void finishEditing(boolean result) {
		if (result) {
			final String content = this.editText.getText().toString();
			// Saving unchanged text does not rebuild anything and does not mark the file as
			// changed.
			boolean isChanged = !content.equals(this.editedText);
			if (isChanged) {
				this.pageView.replacePageText(content, currentPage);
				this.pageCount = this.pageView.getPageCount();
				// A new adapter makes the pager rebuild every page after the page count changes.
				pagerAdapter = new TxtPagerAdapter(this);
				pager.setAdapter(pagerAdapter);
				if (currentPage >= pageCount) {
					// Example: if an edit shrinks the file to 3 pages while currentPage is 4, the
					// reader moves to page 2, the last one.
					currentPage = pageCount - 1;
				}
				pager.setCurrentItem(currentPage);
				contentChanged = true;
			}
		}
		this.editing = false;
		this.titleText.setText("<"+"  " +fileTitle);
		this.pager.setVisibility(View.VISIBLE);
		this.editText.setVisibility(View.GONE);
		this.editControlLayout.setVisibility(View.GONE);
	}

	private void adjustBrightness(int value) {
		this.brightness += value;
		WindowManager.LayoutParams params = this
				.getWindow().getAttributes();
		// Example: step 5 gives 0.5f; the value applies to this window only.
		params.screenBrightness = this.brightness / 10.0f;
		this.getWindow().setAttributes(params);
	}

	static void clearLoadingPages(TxtActivity activity) {
		activity.loadingPages = false;
	}

	static void clearContentChanged(TxtActivity activity) {
		activity.contentChanged = false;
	}

	/**
	 * Page bitmaps get the size TextPager lays its pages out for, which is the screen's.
	 */
	final void initLayoutPara() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * The new reader is in place: paging, seeking and progress updates work again, and the
	 * loading dialog of a font size change goes.
	 */
	final void initReader() {
		clearLoadingPages(this);
		dismissLoadingDialog(this);
	}

	@Override
	public void onBackPressed() {
		// Back first leaves the editor without saving, then hides the control bar with a fade, and
		// only after that leaves the reader.
		if (this.editing) {
			finishEditing(false);
		} else if (this.controlLayout.isShown()) {
			this.controlLayout.setVisibility(View.GONE);
			AlphaAnimation anim = new AlphaAnimation(1.0f, 0.1f);
			this.controlLayout.startAnimation(anim);
		} else {
			// A changed file cannot be handed to TxtSaveThread while pagination is still running.
			// The exit waits behind the loading dialog, and exitPending marks it as pending.
			if (contentChanged) {
				if (!pageView.isFinished()) {
					showLoadingDialog();
					exitPending = true;
					return;
				}
				new TxtSaveThread(this).start();
			}

			// a missing file loaded no pages
			if (pageView != null)
				pageView.close();
			super.onBackPressed();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.slide_out_right);
		}
	}
	
	/**
	 * Handles the reader's buttons by view id.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_brightness_low: {
			// The guards stop at 1 and 10, so brightness never reaches 0.
			if (brightness < 2)
				break;
			this.adjustBrightness(-1);
			break;
		}
		case R.id.btn_brightness_high: {
			if (brightness > 9)
				break;
			this.adjustBrightness(1);
			break;
		}
		case R.id.btn_fontsize_small: {
			// A size of 16 cannot shrink and 48 cannot grow, because the guards are checked before
			// the 4-pixel step.
			if (fontSize < 17)
				break;
			this.changeFontSize(-4);
			break;
		}
		case R.id.btn_fontsize_big: {
			if (fontSize > 44)
				break;
			this.changeFontSize(4);
			break;
		}
		case R.id.btn_txtedit: {
			// a missing file has no pages to edit
			if (pageView == null)
				break;
			int page = currentPage;
			editing = true;
			// The title shows the page number counted from 1, so currentPage 0 reads as page 1.
			this.titleText.setText("<"+"  " + String.format(getString(R.string.isediting), currentPage + 1));
			// The original page text is kept so finishEditing can tell whether it was changed.
			this.editedText = this.pageView.getPageText(page);
			this.pager.setVisibility(View.GONE);
			this.editControlLayout.setVisibility(View.VISIBLE);
			this.controlLayout.setVisibility(View.GONE);
			// The editor uses the same pixel size as the pages, so the text looks the same while
			// it is edited.
			this.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			this.editText.setVisibility(View.VISIBLE);
			this.editText.setText(this.editedText);
			break;
		}
		case R.id.btn_txtedit_cancel: {
			finishEditing(false);
			break;
		}
		case R.id.btn_txtedit_save: {
			finishEditing(true);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.txt);
		// The stored values replace the defaults, and adjustBrightness(0) then applies the stored
		// brightness without changing it.
		SharedPreferences prefs = getSharedPreferences("screenBrightness",
				Context.MODE_PRIVATE);
		if (prefs != null) {
			this.brightness = prefs.getInt("screenBrightness", this.brightness);
			this.fontSize = prefs.getInt("textsize", this.fontSize);
		}
		this.adjustBrightness(0);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		controlLayout = (LinearLayout) this.findViewById(R.id.control_layout);
		editControlLayout = (LinearLayout) this
				.findViewById(R.id.editcontrol_layout);
		editText = (EditText) this.findViewById(R.id.lab_edit);
		editText.setVisibility(View.GONE);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
		pageNumText = (TextView) this.findViewById(R.id.pagenum_txt);
		progressText = (TextView) this.findViewById(R.id.progress_txt);
		titleText = (TextView) this.findViewById(R.id.title_txt);
		titleText.setText("<"+"  " + fileTitle);
		titleText.setOnClickListener(new BackClickListener(this));
		loadingBar = (ProgressBar) this.findViewById(R.id.loading_bar);
		pager = (ViewPager) this.findViewById(R.id.vPager);

		// Three pages on each side of the current page stay built, for quicker swiping.
		pager.setOffscreenPageLimit(3);
		pager.setOnPageChangeListener(new PageChangeListener(this));
		gestureDetector = new GestureDetector(this, new TxtGestureListener(this));
		pager.setOnTouchListener(new TxtTouchListener(this));
		readProgressBar = (SeekBar) this.findViewById(R.id.read_progress_bar);
		readProgressBar.setOnSeekBarChangeListener(new PageSeekBarListener(
				this));
		// If the file is missing, no pager is created, and pageView stays null.
		File file = new File(filePath);
		if (file.exists()) {
			if (file.length() > 0) {

				try {
					// Detection runs only for a non-empty file, because an empty one keeps the
					// default charset.
					this.encoding = new CharsetDetector().detect(file);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			loadPages(null);
		}
	}

	@Override
	public void onDestroy() {
		// The preference names must match those read in onCreate.
		SharedPreferences prefs = getSharedPreferences("screenBrightness",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("screenBrightness", this.brightness);
		editor.putInt("textsize", this.fontSize);
		editor.commit();
		super.onDestroy();
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		// The pause and resume calls report this screen's session to the analytics agent.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}

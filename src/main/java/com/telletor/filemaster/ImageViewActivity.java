/*
 * Shows a list of images full screen in a swipeable pager, with a menu for share, rotate, delete,
 * wallpaper and details. onCreate copies the list from the static sharedImages (or the intent's
 * "data" extra) into fileList, reads the start index from "id", and starts a ThumbnailLoader
 * thread. pageViews maps a pager index to its ZoomImageView, and currentPage reads it for the
 * rotate, picked-image and teardown steps. Touches pass through the gesture detectors set up in
 * setupGestures and are swallowed while stopped is true. onDestroy clears sharedImages, so the
 * next launch takes its list from the intent again.
 */
package com.telletor.filemaster;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.telletor.common.FileItem;
import com.telletor.common.FileUtils;
import com.telletor.common.ListItem;
import com.telletor.iFileApp.R;
import com.telletor.imageshow.GestureDetectorCompat;
import com.telletor.imageshow.PageChangeListener;
import com.telletor.imageshow.ScaleGestureHelper;
import com.telletor.imageshow.ViewPager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ImageViewActivity extends SherlockActivity implements View.OnClickListener {

	protected Handler handler = new ImageViewHandler(this);

	/**
	 * Static, so a caller can fill it before starting the activity; onCreate only reads the intent
	 * extra when this list is empty, and onDestroy empties it.
	 */
	public static ArrayList sharedImages = new ArrayList();

	TextView titleText;

	ViewPager pager;
	ImagePagerAdapter pagerAdapter;
	GestureDetectorCompat gestureDetector;
	ScaleGestureHelper scaleDetector;		
	
	List fileList = new ArrayList();
	/**
	 * True between onStop and onStart; dispatchTouchEvent then consumes every touch without
	 * delivering it.
	 */
	boolean stopped;
	/**
	 * Index into fileList of the image shown; the title, menu actions and refreshPager all use it.
	 */
	int position;

	Bitmap loadingBitmap = null;
	boolean loadingThumbnails = true;			
	
	private int pageMarginDp = 40;
	
	boolean zooming = false;
	boolean pagerDragging = false;
	boolean barVisible = false;
	
	private boolean hasChanged = false;	
	private boolean safeBoxFile = false;	
	
	Map pageViews = new HashMap();
	PageChangeListener pageChangeListener = new ImageViewPagerListener(this);
	
	/**
	 * Filled by enqueuePage with one ListItem per page whose file has source type 0, 1 or 2.
	 */
	Vector pendingPages = new Vector();
	
	/**
	 * An index past the end gives "" rather than throwing, so the title can be built while the
	 * list is shrinking.
	 */
	private String getFileName(int position) {
		return position < this.fileList.size() ? ((FileItem)this.fileList.get(position)).name : "";
	}

	/**
	 * Does nothing for an empty list. Example: position 2 of 5 files named a.jpg gives "a.jpg
	 * (3/5)  ".
	 */
	final void updateTitle() {

		if (fileList.size() == 0)
			return;

		if (titleText != null)
			titleText.setText(getFileName(position) + " (" + String.format("%d/%d", position + 1, this.fileList.size()) + ")  ");
	}
	
	/**
	 * Draws the current page's bitmap rotated into a new bitmap and hands that to the page; a null
	 * bitmap ends the call. A 90 or -90 degree turn of a 400x300 image gives a 300x400 one. If
	 * creating the copy throws an Exception, the trace is printed and the page keeps its old
	 * bitmap.
	 */
	private void rotateImage(float angle) {

		ZoomImageView page = currentPage();

		Bitmap bitmap = page.bitmapHolder.getBitmap();
		if (bitmap == null)
			return;
		
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        
        Matrix matrix = new Matrix();
        try {
			matrix.postRotate(angle);
	        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
			page.setBitmap(rotatedBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}        
	}
	
	private void setupGestures(View view) {
		
		// Below API level 7 no scale helper is made and scaleDetector stays null, so only the
		// plain gesture detector exists there.
		if (Build.VERSION.SDK_INT >= 7) {
			scaleDetector = 
				new ScaleGestureHelper(this, new ImageZoomGesture(this));
		}
		gestureDetector =
			new GestureDetectorCompat(this, new ImageGestureListener(this));		
		view.setOnTouchListener(new ImageViewTouchListener(this));
	}

	/**
	 * Reuses ListItem as a carrier: entry holds the page view and selectedIndex its list index.
	 */
	final void enqueuePage(ZoomImageView page, int index) {

		FileItem item = (FileItem) this.fileList.get(index);
		ListItem pending = new ListItem();
		pending.entry = page;
		pending.selectedIndex = index;
		// only source types 0, 1 and 2 are queued
		if (item.sourceType == 0 || item.sourceType == 1 || item.sourceType == 2)
			pendingPages.add(pending);
	}
	
	/**
	 * Called once an image has left fileList and the pager has its new adapter: keeps position
	 * inside the shorter list (the next image, or the last one when the last was deleted) and
	 * closes the viewer when no image is left.
	 */
	final void refreshPager(ViewPager viewPager) {

		if (fileList.size() == 0) {
			finish();
			return;
		}
		// Example: three images, the one at index 2 deleted, leaves size 2, so position drops to
		// 1.
		if (position >= fileList.size())
			position = fileList.size() - 1;
		viewPager.getAdapter().notifyDataSetChanged();
		updateTitle();
	}

	final void hideActionBar() {

		this.getSupportActionBar().hide();
		this.barVisible = false;
	}	

	final ZoomImageView currentPage() {
		return (ZoomImageView) pageViews.get(pager.getCurrentItem());
	}	

	final void showActionBar() {

		titleText.setText(getFileName(position) + " (" + String.format("%d/%d", position + 1, this.fileList.size()) + ")  ");
		titleText.requestFocus();
		// Keeps the window full screen while the overlay action bar is shown.
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getSupportActionBar().show();
		this.barVisible = true;
	}
	
	public boolean dispatchTouchEvent(MotionEvent event) {
        if (stopped)
            return true;
        else
            return super.dispatchTouchEvent(event);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
        // Request code 0 is the only one handled: when an Intent comes back, its "data" Bitmap
        // extra becomes the current page's bitmap.
        switch (requestCode) {
		
        case 0:
			if (data != null) {
    			Bitmap bitmap = ((Bitmap) data.getExtras().getParcelable("data"));
    			currentPage().setBitmap(bitmap);	
			}
		    break;
		}		

		super.onActivityResult(requestCode, resultCode, data);
	}
		
	public void onBackPressed()
	{
		// Cleared before the activity closes so the loader thread, which receives this activity,
		// can see it.
		loadingThumbnails = false;
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {

		v.getId();
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        		
		// Must be requested before setContentView, or the platform rejects the window feature; it
		// lets the action bar float over the image.
		this.requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		
		setContentView(R.layout.imageview);
		
		this.getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.picture_bar_bg));
		this.getSupportActionBar().setSplitBackgroundDrawable(getResources().getDrawable(R.color.picture_bar_bg));
		this.getSupportActionBar().setHomeButtonEnabled(true);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	
		LayoutInflater inflater = LayoutInflater.from(this);
        View customView = inflater.inflate(R.layout.actionbar_customview, null);

        titleText = (TextView)customView.findViewById(R.id.title_txt);
        
        getSupportActionBar().setCustomView(customView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);		
		
		loadingBitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.loading_image));

		pager = (ViewPager) findViewById(R.id.viewPager);

		// Converts 40 dp to pixels, rounding by adding 0.5 before truncation: density 1.5 gives
		// 60.5, so 60 px.
		int marginPx = (int) (getResources().getDisplayMetrics().density * pageMarginDp + 0.5f);
		pager.setPageMargin(marginPx);
		pager.setPageMarginDrawable(new ColorDrawable(Color.BLACK));
		
		pagerAdapter = new ImagePagerAdapter(this);
		pager.setAdapter(pagerAdapter);		
		pager.setOnPageChangeListener(this.pageChangeListener);		
		
		setupGestures(pager);	        

		Intent intent = getIntent();

		// When the extra is absent, sharedImages stays empty and so does fileList.
		if (ImageViewActivity.sharedImages.size() == 0 && intent.getSerializableExtra("data") != null)
			sharedImages = (ArrayList) intent.getSerializableExtra("data");
		safeBoxFile = intent.getBooleanExtra("issafeboxfile", false);
		// Defaults to 0, the first image, when the intent has no "id".
		position = intent.getIntExtra("id", 0);
		
		fileList = new ArrayList();
		if (sharedImages != null)
			fileList.addAll(sharedImages);
		// The pager took its page count (0) in setAdapter above; it must learn the real one.
		pagerAdapter.notifyDataSetChanged();
		
		loadingThumbnails = true;
		
		// Started only after fileList is filled and loadingThumbnails is set, so the thread sees
		// the final list.
		Thread loader = new ThumbnailLoader(this);
		loader.start();		
        
        // Jumps without animation, after the adapter knows the real page count, so the start index
        // exists in the pager.
        pager.setCurrentItem(position, false);
        updateTitle();
        
	    MobclickAgent.onEvent(this, "PHOTO_COUNT");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Share and delete appear only when the first image has source type 0; delete and details
		// are also left out for safe-box files. Item ids 600 to 605 are the cases handled in
		// onOptionsItemSelected.
		boolean liveScan = ((fileList != null && fileList.size() > 0) && ((FileItem)fileList.get(0)).sourceType == 0);
		if (liveScan)
			menu.add(Menu.NONE, 600, 1, getResources().getString(R.string.share))
				.setIcon(R.drawable.image_menu_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		menu.add(Menu.NONE, 601, 2, getResources().getString(R.string.image_menu_left_90))
			.setIcon(R.drawable.image_menu_left_90).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(Menu.NONE, 602, 3, getResources().getString(R.string.image_menu_right_90))
			.setIcon(R.drawable.image_menu_right_90).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		
		if (liveScan && !safeBoxFile)
			menu.add(Menu.NONE, 603, 4, getResources().getString(R.string.delete))
			.setIcon(R.drawable.image_menu_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		menu.add(Menu.NONE, 604, 5, getResources().getString(R.string.setup_wallpaper))
			.setIcon(R.drawable.image_menu_wallpaper).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		if (!safeBoxFile)
			menu.add(Menu.NONE, 605, 6, getResources().getString(R.string.details))
			.setIcon(R.drawable.image_menu_detail).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	protected void onDestroy() {

		if (sharedImages != null)
			sharedImages.clear();

		// Only the page shown at teardown has its bitmap recycled and cleared here.
		ZoomImageView page = currentPage();
		if (page != null) {
			page.bitmapHolder.recycle();
			page.clearBitmap();
		}

		System.gc();
		System.gc();
		System.gc();

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {

		// A stale position, e.g. after the list shrank, makes every item, home included, do
		// nothing.
		if (this.position >= this.fileList.size())
			return true;

		FileItem fd;

		switch (menuItem.getItemId())
		{
		case android.R.id.home:
			finish();
			break;
		case 600:
			File file = new File(((FileItem)this.fileList.get(this.position)).path);
			// The MIME type from the file's path becomes the share intent's type, so the chooser
			// offers apps that take that kind of file.
			String mimeType = FileUtils.getMimeType(file.getAbsolutePath());
			Uri uri = Uri.fromFile(file);
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType(mimeType);
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

			startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.system_share)));
			break;
		case 601:
			this.rotateImage(-90f);			
			break;
		case 602:
			this.rotateImage(90f);
			break;
		case 603:
			// Item 603 opens a confirm dialog with the file name and modification time; the
			// positive button deletes via DeleteImageClickListener.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			file = new File(((FileItem)this.fileList.get(this.position)).path);
			String modifyTime = format.format(file.lastModified());
			String message = getString(R.string.image) + "\uFF1A  " + file.getName() + "\n\n" + getString(R.string.modifytime) + "  " + modifyTime;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			Dialog dialog = builder.setTitle(getString(R.string.delete)).setMessage(message).setPositiveButton(getString(R.string.ok), new DeleteImageClickListener(this, file)).setNegativeButton(getString(R.string.cancel), new ImageDeleteCancelListener(this)).create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			break;
		case 604:
			// Confirms before anything is done; the positive button hands the choice to
			// WallpaperClickListener.
			builder = new AlertDialog.Builder(this);
			dialog = builder.setTitle(getString(R.string.setup_wallpaper)).setMessage(getString(R.string.makesure_setup_wallpaper) + "?").setPositiveButton(getString(R.string.ok), new WallpaperClickListener(this)).setNegativeButton(getString(R.string.cancel), new WallpaperCancelListener(this)).create();
			dialog.show();
			break;
		case 605:
			// Fills the file-property layout with the current item's name, formatted size, path
			// and modification time, shown as yyyy-MM-dd HH:mm.
			fd = (FileItem)this.fileList.get(this.position);
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.dialog_fileproperty, (ViewGroup)findViewById(R.id.dialog));
			TextView nameText = (TextView)layout.findViewById(R.id.file_name);
			TextView pathText = (TextView)layout.findViewById(R.id.file_path);
			TextView sizeText = (TextView)layout.findViewById(R.id.file_size);
			TextView timeText = (TextView)layout.findViewById(R.id.file_time);

			nameText.setText(fd.name);
			sizeText.setText(FileUtils.formatFileSize(fd.size));
			pathText.setText(fd.path);
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			timeText.setText(dateformat.format(fd.modified));

			builder = new AlertDialog.Builder(this);
			dialog = builder.setTitle(getString(R.string.fileproperty) + ":").setView(layout).setPositiveButton(getString(R.string.ok), new ImageInfoDismissListener(this)).create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			break;
		}
		return true;
	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {

		super.onResume();
		// Each resume starts with the bar hidden and barVisible false, in full-screen mode.
		this.hideActionBar();
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		MobclickAgent.onResume(this);
	}

	@Override
	public void onStart() {

		super.onStart();
		stopped = false;
	}

	@Override
	public void onStop() {

		super.onStop();
		stopped = true;

		System.gc();
		System.gc();
		System.gc();
	}

}

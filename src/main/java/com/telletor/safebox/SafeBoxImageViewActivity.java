/*
 * Shows the safe box's pictures as a swipeable, zoomable pager with rotate actions and an action
 * bar that overlays a full-screen view. Callers fill the static items list before starting the
 * activity, passing the tapped position in the "id" extra. onCreate copies that list into photos,
 * wires the gesture, scale, touch and page listeners, and starts SafeBoxImageCopyThread, after
 * which prepareImages attaches the adapter. Pages are kept in pageViews by pager position, and
 * rotation and cleanup act on the page at the current item. onDestroy starts
 * SafeBoxImageDecryptThread and clears items.
 */
package com.telletor.safebox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.telletor.common.BoxFile;
import com.telletor.common.FileUtils;
import com.telletor.common.ListItem;
import com.telletor.common.ScanManager;
import com.telletor.filemaster.ZoomImageView;
import com.telletor.iFileApp.R;
import com.telletor.imageshow.GestureDetectorCompat;
import com.telletor.imageshow.PageChangeListener;
import com.telletor.imageshow.ScaleGestureHelper;
import com.telletor.imageshow.ViewPager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/*******************************************************************************
 * Picture show Activity
 ******************************************************************************/
public class SafeBoxImageViewActivity extends SherlockActivity{
    private SafeBoxImagePagerAdapter pagerAdapter;
    TextView titleView;
    /**
     * Static so callers can fill it before starting the activity; photos takes a copy in onCreate,
     * so clearing this list in onDestroy leaves photos untouched.
     */
    public static ArrayList<BoxFile> items = new ArrayList<BoxFile>();
    List<BoxFile> photos;
    /** 当前 */
    int currentIndex;
    Bitmap loadingBitmap = null;
    boolean active = true;
    @Override  
    public void onBackPressed() {  
        active = false;  
	super.onBackPressed();
    }
    private int pageMarginDp = 40;
    boolean isScaling = false;
    boolean isPaging = false;
    boolean actionBarShown = false;
    /**
     * Maps a pager position to its page view; getCurrentPage returns null for a position with no
     * entry, as HashMap.get does.
     */
    Map<Integer, ZoomImageView> pageViews = new HashMap<Integer, ZoomImageView>();		
    ViewPager viewPager;
    private static final int MENU_LEFT_90 = 601;
    private static final int MENU_RIGHT_90 = 602;
    protected Handler handler = new SafeBoxImageViewHandler(this);
    GestureDetectorCompat gestureDetector;
    ScaleGestureHelper scaleDetector;
    PageChangeListener pageChangeListener = new SafeBoxImagePageListener(this);
    /**
     * Picks the .filesappBox folder under the first scan path, switching to the second only when
     * there are two or more paths and boxFile.path contains the second but not the first. With
     * paths /a and /b and a path of /b/x, the result is /b/.filesappBox/ followed by boxFile.name.
     * scanPaths needs at least one entry, or get(0) throws.
     */
    public static File getBoxFile(BoxFile boxFile){
	String boxPath = new StringBuilder(ScanManager.scanPaths.get(0)).append("/.filesappBox").toString();
	if(ScanManager.scanPaths.size()>1){
		if(boxFile.path.contains(ScanManager.scanPaths.get(0)))
			boxPath = new StringBuilder(ScanManager.scanPaths.get(0)).append("/.filesappBox").toString();
		else if(boxFile.path.contains(ScanManager.scanPaths.get(1)))
			boxPath = new StringBuilder(ScanManager.scanPaths.get(1)).append("/.filesappBox").toString();
	}
	return new File(new StringBuilder(boxPath).append("/").append(boxFile.name).toString());    
    } 		   

    /**
     * A position past the end of photos gives an empty title instead of throwing.
     */
    private String getTitleAt(int position) {
        return position < photos.size() ? getBaseName(photos.get(position).path) : "";
    }		
    /**
     * Builds text such as "b.jpg (3/5)  " for currentIndex 2 of five photos; skipped when photos
     * is empty or the custom title view does not exist yet.
     */
    final void updateTitle() {
        if (photos.size() > 0 && titleView != null) {
            titleView.setText(new StringBuilder(String.valueOf(getTitleAt(currentIndex))).append(" (").append(
            		String.format("%d/%d", new Object[] {Integer.valueOf(currentIndex + 1), Integer.valueOf(photos.size())})).append(")  ").toString());
        }
    }	
    /**
     * Bitmap.createBitmap returns a rotated copy, which setBitmap puts on the current page; this
     * method does not recycle the original, and any exception only prints its stack trace.
     */
    private void rotateBitmap(float degree) {
        Bitmap bitmap = getCurrentPage().bitmapHolder.getBitmap();
        if(bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();	
            try { 
            	matrix.postRotate(degree); 
            	Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		getCurrentPage().setBitmap(rotatedBitmap);
            } catch(Exception exception) { 
            	exception.printStackTrace(); 
            }
        }
    }	
    /**
     * Appends a ListItem pairing the page view with its index to the activity's records vector.
     */
    static void addRecord(SafeBoxImageViewActivity activity, ZoomImageView page, int index) {
        ListItem record = new ListItem();
        record.entry = page;
        record.selectedIndex = index;
        activity.records.add(record);
    }
    /**
     * Returns the text after the last slash: "/sdcard/a/b.jpg" gives "b.jpg", and a path with no
     * slash comes back whole because lastIndexOf returns -1.
     */
    static String getBaseName(String path) {
        if (path == null || path.length() == 0) {
            return "";
        }
        return path.substring(path.lastIndexOf("/") + 1);
    }	  
    final void hideActionBar() {
        getSupportActionBar().hide();
        actionBarShown = false;
    }		

    // writes the saved header back over the start of the file and restores its hidden name
    static void relockBoxFile(BoxFile boxFile) {
        if (boxFile != null) {
            String boxPath = new StringBuilder(ScanManager.scanPaths.get(0)).append("/.filesappBox").toString();
            if (ScanManager.scanPaths.size() > 1) {
                if (boxFile.path.contains(ScanManager.scanPaths.get(0)))
                    boxPath = new StringBuilder(ScanManager.scanPaths.get(0)).append("/.filesappBox").toString();
                else if (boxFile.path.contains(ScanManager.scanPaths.get(1)))
                    boxPath = new StringBuilder(ScanManager.scanPaths.get(1)).append("/.filesappBox").toString();
            }
            try {
                // The target is opened under the base name of boxFile.path and only renamed to
                // boxFile.name at the end, so the file must currently carry the name taken from
                // its path.
                File file = new File(new StringBuilder(boxPath).append("/").append(getBaseName(boxFile.path)).toString());
                RandomAccessFile target = new RandomAccessFile(file, "rw");
                target.seek(0L);
                File headerFile = new File(new StringBuilder(boxPath).append("/ifile_safebox.com.si").toString());
                RandomAccessFile header = new RandomAccessFile(headerFile, "rw");
                // The header file's full length, cast to int, is read and written from offset 0,
                // so only the target's first bytes are replaced and the rest stays as it is.
                byte[] bytes = new byte[(int) header.length()];
                header.readFully(bytes);
                target.write(bytes);
                header.close();
                target.close();
                // The boolean returned by renameTo is not checked.
                file.renameTo(new File(new StringBuilder(boxPath).append("/").append(boxFile.name).toString()));
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Runs once the copy pass has put every mode 0 file back: only then does the pager get its
     * adapter, so its pages are built from files that can be read, at the tapped position.
     */
    final void prepareImages() {
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex, false);
        updateTitle();
    }

    static void markActive(SafeBoxImageViewActivity activity) {
        activity.active = true;
    }

    final ZoomImageView getCurrentPage() {
        return pageViews.get(viewPager.getCurrentItem());
    }	

    /**
     * Sets the same title text as updateTitle but without its checks on photos and titleView, and
     * keeps the window full-screen while the overlaid bar is shown.
     */
    static void showActionBar(SafeBoxImageViewActivity activity) {
        activity.titleView.setText(new StringBuilder(String.valueOf(activity.getTitleAt(activity.currentIndex))).append(" (").append(
        		String.format("%d/%d", new Object[] {Integer.valueOf(activity.currentIndex + 1), Integer.valueOf(activity.photos.size())})).append(")  ").toString());
        activity.titleView.requestFocus();
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getSupportActionBar().show();
        activity.actionBarShown = true;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // From onStop until the next onStart every touch is consumed here, so the gesture and
        // touch listeners receive nothing.
        if (stopped) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }	
    boolean stopped;
    @Override
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);   
	// Must come before setContentView; the overlay feature lets the action bar float over the
	// picture instead of shrinking it.
	requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
	setContentView(R.layout.imageview);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.picture_bar_bg));
        getSupportActionBar().setSplitBackgroundDrawable(getResources().getDrawable(R.color.picture_bar_bg));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);		
        View actionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar_customview, null);
        titleView = (TextView)actionBarView.findViewById(R.id.title_txt);	
        getSupportActionBar().setCustomView(actionBarView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // Publishes the screen width through a ScanManager static field for other code to read.
        ScanManager.screenWidth = getResources().getDisplayMetrics().widthPixels;
	loadingBitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.loading_image));		
	this.viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Converts 40 dp to pixels with rounding: at density 1.5 this is 60 plus 0.5, truncated to
        // 60; at density 2.0 it is 80.
        int pageMargin = (int)((pageMarginDp * getResources().getDisplayMetrics().density) + 0.5f);
	this.viewPager.setPageMargin(pageMargin);
	this.viewPager.setPageMarginDrawable(new ColorDrawable(Color.BLACK));
	this.pagerAdapter = new SafeBoxImagePagerAdapter(this);
	this.viewPager.setOnPageChangeListener(pageChangeListener);	
	View view = this.viewPager;
	// Below API level 7, scaleDetector stays null.
	if(Build.VERSION.SDK_INT >= 7){
	    scaleDetector = new ScaleGestureHelper(this, new SafeBoxImageScaleListener(this));
	}
	gestureDetector = new GestureDetectorCompat(this, new SafeBoxImageGestureListener(this));		
	view.setOnTouchListener(new SafeBoxImageTouchListener(this));	
	// Falls back to the first photo when the caller passed no "id" extra.
	currentIndex = getIntent().getIntExtra("id", 0);	
	photos = new ArrayList();
	photos.addAll(items);
	new SafeBoxImageCopyThread(this).start();
	// Runs before any adapter is set; prepareImages repeats the jump once the adapter is attached.
	viewPager.setCurrentItem(this.currentIndex, false);	
	updateTitle();		
	MobclickAgent.onEvent(this, "PHOTO_COUNT");
    }
    Vector<ListItem> records = new Vector<ListItem>();
    public boolean onCreateOptionsMenu(Menu menu){
        menu.add(0, MENU_LEFT_90, 2, getResources().getString(R.string.image_menu_left_90)).setIcon(R.drawable.image_menu_left_90).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, MENU_RIGHT_90, 3, getResources().getString(R.string.image_menu_right_90)).setIcon(R.drawable.image_menu_right_90).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }		
	protected void onDestroy() {
	    // Started before items is cleared and before the current page's bitmap is released, and it
	    // is handed the activity itself.
	    new SafeBoxImageDecryptThread(SafeBoxImageViewActivity.this).start();
	    items.clear();
	    FileUtils.createTempDirs(this);
	    ZoomImageView zoomimage = getCurrentPage();
	    if (zoomimage != null) {
		zoomimage.bitmapHolder.recycle();
		zoomimage.clearBitmap();
	    }
	    System.gc();
	    System.gc();
	    System.gc();	
	    super.onDestroy();
	}					
    public boolean onOptionsItemSelected(MenuItem item) {
        // With no photo at currentIndex, every item, home included, is ignored while true is still
        // returned.
        if(currentIndex < photos.size()) {
            switch(item.getItemId()) {
	    case MENU_LEFT_90:
		this.rotateBitmap(-90);
		break;
	    case MENU_RIGHT_90:
		this.rotateBitmap(90);
		break;
	    case android.R.id.home:
		finish();
		break;			    
            default:
                break;
            }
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
        // Each return to the foreground starts with the bar hidden and the window full-screen;
        // showActionBar brings the bar back.
        hideActionBar();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	MobclickAgent.onResume(this);
    }			
    public void onStart() {
        super.onStart();
        // stopped gates dispatchTouchEvent, so touches are accepted again from here on.
        stopped = false;
    }
	
   public void onStop() {
        super.onStop();
        stopped = true;
	System.gc();
	System.gc();
	System.gc();
    }		
}

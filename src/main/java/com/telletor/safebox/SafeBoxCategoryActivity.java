/*
 * Presents the safe box's top screen: a grid of five file categories, a settings action and a
 * guard that sends the user back to the password screen. onCreate builds the category list, which
 * the adapter and click listener reach through this activity. It then registers a screen-state
 * receiver that onDestroy unregisters. SafeBoxPassWordActivity is opened with isAppOnFromBack set
 * when the screen comes on or the device is unlocked. It is also opened from onStop when
 * FileUtils.isMainProcessRunning reports false and the user did not leave by going back.
 */
package com.telletor.safebox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.telletor.common.FileUtils;
import com.telletor.common.MenuItem2;
import com.telletor.iFileApp.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SafeBoxCategoryActivity extends SherlockFragmentActivity {
    private GridView gridView;
    /**
     * Filled once in onCreate in display order; the ids 901 to 905 travel with each MenuItem2, and
     * the adapter and click listener receive this activity rather than the list itself.
     */
    ArrayList<MenuItem2> categories = new ArrayList<MenuItem2>();
    SafeBoxCategoryAdapter adapter;
    DisplayMetrics displayMetrics;	
    private ScreenBroadcastReceiver screenReceiver;
    /**
     * Set by onBackPressed so the onStop that follows a normal exit does not reopen the password
     * screen; nothing in this class sets it back to false.
     */
    private boolean backPressed = false;
    @Override
    public void onBackPressed() {
    	super.onBackPressed(); 
        // Called after super.onBackPressed so this fade-in and slide-out pair replaces the default
        // exit transition.
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.slide_out_right);
        backPressed = true;
    }	
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);   
        setContentView(R.layout.safebox_category);
        setTitle(R.string.menu_box);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MobclickAgent.onEvent(this, "IN_SAFEBOX");
	categories.add(new MenuItem2(901, getString(R.string.image), R.drawable.boxcate_image));
	categories.add(new MenuItem2(902, getString(R.string.audio), R.drawable.boxcate_music));
	categories.add(new MenuItem2(903, getString(R.string.video), R.drawable.boxcate_video));
	categories.add(new MenuItem2(904, getString(R.string.document), R.drawable.boxcate_document));
	categories.add(new MenuItem2(905, getString(R.string.allfiles), R.drawable.boxcate_all));
	displayMetrics = getResources().getDisplayMetrics();
	gridView = (GridView) findViewById(R.id.box_category_gridview);
	adapter = new SafeBoxCategoryAdapter(this);
	gridView.setAdapter(adapter);	
	gridView.setOnItemClickListener(new SafeBoxCategoryClickListener(this));   
	
        // Registered here and removed in onDestroy, so the receiver lives as long as this activity
        // instance; it keeps a reference to the activity so it can start the password screen from
        // it.
        screenReceiver = new ScreenBroadcastReceiver(this);	
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, filter);
	 
    }	
	
    /**
     * Adds a single settings action with id 318, the same id onOptionsItemSelected checks;
     * returning true makes the menu show.
     */
    public boolean onCreateOptionsMenu(Menu menu){
    	menu.add(0, 318, 0, getString(R.string.menu_setting)).setIcon(R.drawable.box_btn_setting)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
    }	
      public void onDestroy() {
          super.onDestroy();
          if(screenReceiver != null) unregisterReceiver(screenReceiver);                   
      }		
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = null;
		switch (item.getItemId()) {
		case 318: 
			intent = new Intent(SafeBoxCategoryActivity.this, SafeBoxSettingActivity.class);
			startActivity(intent);
			break;			
		case android.R.id.home:
			 // The home arrow goes through onBackPressed, so it also sets backPressed and plays
			 // the same exit animation.
			 onBackPressed();
			break;				
		default:
			break;
		}
		return true;
	}
	
   public void onStop() {
        super.onStop();      
        // Both conditions must hold: leaving through back or home skips the lock, and any other
        // stop relaunches the password screen only when the main process check returns false.
        if(!(FileUtils.isMainProcessRunning(this))&&!backPressed){
	        Intent intent = new Intent();
	        intent.setClass(this, SafeBoxPassWordActivity.class);
	        intent.putExtra("isAppOnFromBack", true);
	        startActivity(intent);		
        }
    }       

    /**
     * Holds an explicit activity reference instead of being an inner class. Screen-off is ignored,
     * while screen-on and user-present each start the same password screen, so turning the screen
     * on and unlocking can start it twice.
     */
    private static class ScreenBroadcastReceiver extends BroadcastReceiver {
       final SafeBoxCategoryActivity activity;

       ScreenBroadcastReceiver(SafeBoxCategoryActivity activity) {
          super();
          this.activity = activity;
       }

       public void onReceive(Context context, Intent intent){
               if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction())){
                       // nothing to do when the screen turns off
               }else if(Intent.ACTION_SCREEN_ON.equals(intent.getAction())){
                       // ask for the password again
                       Intent intent2 = new Intent();
                       intent2.setClass(activity, SafeBoxPassWordActivity.class);
                       intent2.putExtra("isAppOnFromBack", true);
                       activity.startActivity(intent2);
               }else if(Intent.ACTION_USER_PRESENT.equals(intent.getAction())){
                       // ask for the password again
                       Intent intent2 = new Intent();
                       intent2.setClass(activity, SafeBoxPassWordActivity.class);
                       intent2.putExtra("isAppOnFromBack", true);
                       activity.startActivity(intent2);
               }
       }
    }
}

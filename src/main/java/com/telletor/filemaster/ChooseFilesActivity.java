/*
 * Lets the user browse either a storage directory or a cached media/document category and pick
 * entries from it. onCreate reads the category, start path and SAFEBOX flag from the intent,
 * registers with ScanManager and calls loadCategory. Directory categories are listed straight from
 * disk by loadDirectory. The other categories copy ScanManager's cached lists, or start a scan
 * whose end arrives through onMessage. Folder navigation keeps a stack of parent paths and saved
 * scroll positions so back restores the previous view. showAddingDialog sums the selection's size,
 * opens a blocking progress dialog and starts the adding thread.
 */
package com.telletor.filemaster;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.telletor.common.FileItem;
import com.telletor.common.LocalFileSorter;
import com.telletor.common.FileTransfer;
import com.telletor.common.FileTypes;
import com.telletor.common.FileUtils;
import com.telletor.common.ScanListener;
import com.telletor.common.ScanManager;
import com.telletor.customview.RoundProgressBar;
import com.telletor.iFileApp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the list's item-click callback and ScanListener, so ScanManager can call onMessage
 * when a scan it was asked to run finishes.
 */
public class ChooseFilesActivity extends SherlockFragmentActivity
  implements android.widget.AdapterView.OnItemClickListener, ScanListener
{

    protected ChooseFilesAdapter adapter;
    protected Dialog dialog = null;
    EditText searchText;
    HorizontalScrollView pathScroll;
    protected ListView listView;
    private TextView pathText;
    private ProgressBar loadingBar;
    private LinearLayout sendToLayout;
    AlertDialog progressDialog = null;
    FileTransfer taskRunner = null;
    RoundProgressBar progressBar = null;
    TextView messageText = null;
    /**
     * Maps a directory path to a "firstVisiblePosition/topOffset" string. onItemClick writes it
     * before descending, and loadDirectory removes it when that path is shown again, so each saved
     * position is restored at most once.
     */
    private HashMap scrollPositions = new HashMap();
    /**
     * Entries currently listed. Directory categories fill it with File objects from disk; scanned
     * categories copy in the matching ScanManager list.
     */
    List fileList = new ArrayList();
    /**
     * Checked entries. It is cleared on entering a folder and filled with the whole fileList by
     * select-all; showAddingDialog casts each element to File.
     */
    List selectedFiles = new ArrayList();
    /**
     * Stack of parent paths: pushed in onItemClick when opening a folder and popped by
     * onBackPressed; when it is empty, back leaves the activity.
     */
    private List pathHistory = new ArrayList();
    /**
     * Replaced in onCreate by the DIRPATH extra.
     */
    private String currentPath = Environment.getExternalStorageDirectory().getPath();
    boolean safeBoxMode = false;
    /**
     * Cleared when showAddingDialog starts an adding run.
     */
    boolean idle = true;
    int progressPercent = 0;
    /**
     * Byte total of the current selection, recomputed from zero by showAddingDialog together with
     * progress.
     */
    long totalSize = 0L;
    double progress = 0.0;
    /**
     * Selects the branch taken by loadCategory and by the refresh menu item; the default matches
     * the intent-extra default in onCreate.
     */
    private int boxCategory = 1100;
    protected final int modeNone = 0;
    protected final int modeSingle = 1;
    protected final int modeMulti = 2;
    protected final int modeOther = 3;
    protected Handler handler = new ChooseFilesHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosefiles);
		
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);	
        
        Intent getIntent = getIntent();
    	// Missing extras fall back to category 1100 and SAFEBOX false.
    	boxCategory = getIntent.getIntExtra("MenuInfo.BOXCATE_", 1100);
	    currentPath = getIntent.getStringExtra("DIRPATH");
        safeBoxMode = getIntent.getBooleanExtra("SAFEBOX", false);

	    
        pathScroll = (HorizontalScrollView ) findViewById(R.id.box_path_hs);
	    pathText = (TextView )findViewById(R.id.box_path_txt);
	    
	    sendToLayout = (LinearLayout ) findViewById(R.id.sendto_layout);
	    sendToLayout.setOnClickListener(new ChooseFilesConfirmListener (this));

	    
	    listView = (ListView) findViewById(R.id.listview);
        adapter = new ChooseFilesAdapter(this, (byte) 0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        
        // Registration comes before loadCategory, because loadCategory may start a scan whose
        // completion must reach onMessage.
        ScanManager.getInstance().addListener(this);        
        loadCategory(false);
	}

	
    /**
     * Linear search comparing the file's absolute path with each FileItem.path. For a three-item
     * list whose second path matches it returns 1; when nothing matches it returns 0, so the
     * viewer opens at the first image.
     */
    private static int indexOfPath(File file, List list)
    {
        int i;
        for (i = 0; i < list.size(); i++)
        {
            if (file.getAbsolutePath().equals(((FileItem)list.get(i)).path))
                return i;
        }
        return 0;
    }
    
    /**
     * Recursively sums byte lengths: a plain file gives its length, and a folder adds its files'
     * lengths plus the recursive total of each subfolder. A folder holding a 10-byte file and a
     * subfolder with a 5-byte file gives 15. A folder whose listing is null throws here, ending
     * the sum for the caller.
     */
    private long sizeOf(File file)
    {
        long l;
        if (file.isFile())
        {
            l = file.length();
        } else
        {
            l = 0;
            File afile[] = file.listFiles();
            for (int i = 0; i < afile.length; i++)
            {
                if (afile[i].isDirectory()) 
                    l += sizeOf(afile[i]);
                else 
                    l += afile[i].length();
            }

        }
        return l;
    }
    
    /**
     * flag true means "use whatever the cache holds, even if empty"; onMessage passes true after a
     * scan, so an empty result shows an empty list instead of starting another scan. The 1105 and
     * 1106 branches ignore flag. When those cached lists are non-empty but isFilesScanned is
     * false, they keep the spinner up and leave fileList empty until onMessage.
     */
    private void loadCategory(boolean flag)
    {
    	fileList.clear();
    	// The path bar is hidden first and shown again only by the two directory branches.
    	pathScroll.setVisibility(View.GONE);
        switch (boxCategory)
        {
        case 1100:
        	setTitle(getString(R.string.sdcard));
        	pathScroll.setVisibility(View.VISIBLE);
            loadDirectory(currentPath);
            break;
        case 1101:
            setTitle(getString(R.string.sdcard01));
            pathScroll.setVisibility(View.VISIBLE);
            loadDirectory(currentPath);
            break;
        case 1102:
            setTitle(getString(R.string.box_localphoto));
            // An empty cache on a first load shows the spinner and asks ScanManager to load; the
            // result comes back through onMessage.
            if (flag || ScanManager.imageFiles.size() != 0)
            {
            	fileList.addAll(ScanManager.imageFiles);
                adapter.notifyDataSetChanged();
            }
            else
            {
                showLoading();
                ScanManager.getInstance().loadImageFolders(this, true);
            }
            break;

        case 1103:
            setTitle(getString(R.string.box_localvideo));
            if (flag || ScanManager.videoFiles.size() != 0)
            {
            	fileList.addAll(ScanManager.videoFiles);
                adapter.notifyDataSetChanged();
            }
            else
            {
                showLoading();
                ScanManager.getInstance().loadVideos(this, true);
            }
            break;
            
        case 1104:
            setTitle(getString(R.string.box_localmusic));
            if (flag || ScanManager.audioFiles.size() != 0)
            {
            	fileList.addAll(ScanManager.audioFiles);
                adapter.notifyDataSetChanged();
            }
            else
            {
                showLoading();
                ScanManager.getInstance().loadAudio(this, true);
            }
            break;
            
        case 1105:
        	setTitle(getString(R.string.box_localdocument));
            if (ScanManager.documentFiles.size() != 0)
            {
                if (!ScanManager.getInstance().isFilesScanned())
                    showLoading();
                else
                {
                	fileList.addAll(ScanManager.documentFiles);
                    adapter.notifyDataSetChanged();
                }
            }
            else
            {
                showLoading();
                // The document and archive categories both trigger the same full scanFiles call.
                ScanManager.getInstance().scanFiles(true, true);
            }
            break;
            
        case 1106:
            setTitle(getString(R.string.apk));
            if (ScanManager.apkFiles.size() != 0)
            {
                if (!ScanManager.getInstance().isFilesScanned())
                    showLoading();
                else
                {
                	fileList.addAll(ScanManager.apkFiles);
                    adapter.notifyDataSetChanged();
                }
            }
            else
            {
                showLoading();
                ScanManager.getInstance().scanFiles(true, true);
            }
            break;
        }
    }

    /**
     * Looks the bar up on each call and keeps it in the field; until this has run once,
     * hideLoading does nothing.
     */
    private void showLoading()
    {
        loadingBar = (ProgressBar)findViewById(R.id.loading_pro);
        loadingBar.setVisibility(View.VISIBLE);
        loadingBar.setIndeterminate(true);
    }
    
    /**
     * Acts only when the directory exists and can be listed; otherwise the list, the path text and
     * the scroll state are left untouched.
     */
    private void loadDirectory(String directoryPath)
    {
        File dir = new File(directoryPath);
        if (dir.exists())
        {
            File files[] = dir.listFiles();
            if (files != null)
            {
                fileList.clear();
                for (int i = 0; i < files.length; i++)
                    if (!files[i].getName().substring(0, 1).equals("."))
                    	fileList.add(files[i]);
                LocalFileSorter.sortByName(fileList);
                adapter.notifyDataSetChanged();
                // A saved value such as "12/-30" puts position 12 at the top with a -30 pixel
                // offset; with no saved value the list jumps to the top.
                String state = (String)scrollPositions.remove(currentPath);
                if (state != null)
                {
                    String params[] = state.split("/");
                    listView.setSelectionFromTop(Integer.valueOf(params[0]).intValue(), Integer.valueOf(params[1]).intValue());
                } else
                {
                    listView.setSelection(0);
                }
                pathText.setText(directoryPath);
                (new Handler()).postDelayed(new ChooseFilesScrollRunnable(this), 100L);
                // The refresh menu item shows the spinner before calling here, so the spinner is
                // hidden only after a successful listing.
                hideLoading();
            }
        }
    }
    

    
    final void hideLoading()
    {
        if (loadingBar != null)
        {
            loadingBar.setVisibility(View.GONE);
            loadingBar.setIndeterminate(false);
        }
    }

    /**
     * Computes totalSize over the selection and resets progress. It then builds a dialog holding
     * the round progress bar and message text, keeping both in fields for later updates, and
     * starts ChooseFilesHideThread once the dialog is showing.
     */
    void showAddingDialog()
    {
        idle = false;
        totalSize = 0L;
        progress = 0.0;
        int i = 0;
        try
        {
            for (; i < selectedFiles.size(); i++)
                totalSize += sizeOf((File)selectedFiles.get(i));
        }
        catch (Exception exception)
        {
            // the total stays partial when a folder can't be listed
        }
        String title = getString(R.string.box_adding);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.safebox_loading_progress, null);
        progressBar = (RoundProgressBar)view.findViewById(R.id.update_progress);
        messageText = (TextView)view.findViewById(R.id.message);
        TextView titleText = (TextView)view.findViewById(R.id.title_txt);
        Button cancelButton = (Button)view.findViewById(R.id.btn_box_pro_cancel);
        titleText.setText(title);
        cancelButton.setOnClickListener(new ChooseFilesProgressCancelListener(this));
        builder.setView(view);
        progressDialog = builder.create();
        // Back and outside touches cannot close the dialog; it stays until dismissProgress runs or
        // the cancel button's listener acts.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        (new ChooseFilesHideThread(this)).start();
    }

    /**
     * Swallows any exception, such as progressDialog still being null or its window already gone,
     * so callers need no checks.
     */
    protected final void dismissProgress()
    {
        try
        {
        	progressDialog.dismiss();
            return;
        }
        catch (Exception exception)
        {
            return;
        }
    }
    
    /**
     * Called when a requested scan ends; the argument is ignored. The category is reloaded with
     * flag true so the fresh cache is used as-is.
     */
    @Override
    public final void onMessage(int i)
    {
        loadCategory(true);
        hideLoading();
    }
    
    /**
     * Builds a titled error dialog that outside touches cannot close; the OK button runs
     * ChooseFilesDismissListener.
     */
    protected final void showError(String message)
    {
        Dialog dialog = (new AlertDialog.Builder(this)).setTitle(getString(R.string.error)).setMessage(message).setPositiveButton(getString(R.string.ok), new ChooseFilesDismissListener(this)).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

	/**
	 * Example: at /sdcard/DCIM/Camera with history [/sdcard, /sdcard/DCIM], back pops /sdcard/DCIM
	 * and reloads it, restoring its saved scroll position.
	 */
	@Override
	public void onBackPressed() 
	{
        if (pathHistory.size() > 0)
        {
            currentPath = (String)pathHistory.remove(pathHistory.size() - 1);
            loadDirectory(currentPath);
        } else
        {
    		super.onBackPressed();
    		overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
        }
	
	}

    
	@Override
	public void onPause() 
	{
	    super.onPause();
	}

	@Override
	public void onResume() 
	{
	    super.onResume();
	}

	@Override
	public void onDestroy() 
	{
	    ScanManager.getInstance().removeListener(this);
	    super.onDestroy();
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
        // The sort submenu holds ids 401–408 in ascending/descending pairs; refresh, select all
        // and clear selection follow, and every item stays in the overflow menu.
        SubMenu subs = menu.addSubMenu(0, 303, 2, getResources().getString(R.string.sort));
		{
			subs.add(1, 401, 0, getString(R.string.sort_mod_name_up));
			subs.add(1, 402, 1, getString(R.string.sort_mod_name_down));
			subs.add(1, 407, 2, getString(R.string.sort_mod_date_up));
			subs.add(1, 408, 3, getString(R.string.sort_mod_date_down));
			subs.add(1, 405, 4, getString(R.string.sort_mod_size_up));
			subs.add(1, 406, 5, getString(R.string.sort_mod_size_down));
			subs.add(1, 403, 6, getString(R.string.sort_mod_type_up));
			subs.add(1, 404, 7, getString(R.string.sort_mod_type_down));
        }
        subs.getItem().setIcon(R.drawable.topbar_sort).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        
        MenuItem refreshItem = menu.add(0, 306, 3, getResources().getString(R.string.refresh));
        refreshItem.setIcon(R.drawable.refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        MenuItem selectAll = menu.add(0, 315, 4, getResources().getString(R.string.selectall));
        selectAll.setIcon(R.drawable.topbar_select_all).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        MenuItem cancelAll = menu.add(0, 316, 5, getResources().getString(R.string.cancelselectall));
        cancelAll.setIcon(R.drawable.topbar_no_select).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return true;
	}

	/**
	 * A folder pushes the current path and scroll state, clears the selection and loads the
	 * folder. Text or XML files go to TxtActivity, images to ImageViewActivity, and anything else
	 * to an ACTION_VIEW intent.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) 
	{
		
        File file = (File)fileList.get(position);
        if (file.isDirectory())
        {
            pathHistory.add(currentPath);
            int firstPosition = listView.getFirstVisiblePosition();
            View childView = listView.getChildAt(0);
            int childY = 0;
            if (childView != null)
                childY = childView.getTop();
            // Stored as "first/top" so loadDirectory can split it on "/" when returning.
            scrollPositions.put(currentPath, (new StringBuilder(String.valueOf(firstPosition))).append("/").append(childY).toString());
            currentPath = file.getAbsolutePath();
            
            selectedFiles.clear();
            loadDirectory(currentPath);
        } else
        if (!FileTypes.isText(file.getName()) && !FileTypes.isXml(file.getName()))
        {
            if (FileTypes.isImage(file.getName()))
            {
                List list = new ArrayList();
                list.addAll(FileUtils.toFileItems(fileList));
                // The image list travels through the static sharedImages field; the intent carries
                // only the clicked image's index, e.g. 2 for the third image.
                ImageViewActivity.sharedImages.addAll(list);
                Intent intent = new Intent();
                intent.setClass(this, ImageViewActivity.class);
                intent.putExtra("id", indexOfPath(file, list));
                startActivity(intent);
                return;
            }
            try
            {
                Intent i = new Intent("android.intent.action.VIEW");
                i.setDataAndType(Uri.fromFile(file), FileUtils.getMimeType(file.getAbsolutePath()));
                startActivity(i);
            } catch (ActivityNotFoundException activitynotfoundexception)
            {
                // With no app able to open the type, only the stack trace is printed and the user
                // sees nothing.
                activitynotfoundexception.printStackTrace();
            }
        } else
        {
            // The path and title are handed over through TxtActivity's static fields before it
            // starts.
            TxtActivity.filePath = file.getAbsolutePath();
            TxtActivity.fileTitle = file.getName();
            startActivity(new Intent(this, TxtActivity.class));
        }
	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId())
        {
        case 306:
            // The spinner is shown first. Directory categories reload at once, and loadDirectory
            // hides the spinner again; scanned categories restart their scan and wait for
            // onMessage.
            showLoading();
            switch (boxCategory)
            {
            case 1101:
                loadDirectory(currentPath);
                break;

            case 1100:
                loadDirectory(currentPath);
                break;

            case 1102:
                ScanManager.getInstance().loadImageFolders(this, true);
                break;

            case 1103:
                ScanManager.getInstance().loadVideos(this, true);
                break;

            case 1104:
                ScanManager.getInstance().loadAudio(this, true);
                break;

            case 1105:
                ScanManager.getInstance().scanFiles(true, true);
                break;

            case 1106:
                ScanManager.getInstance().scanFiles(true, true);
                break;
            }
            break;
        case 315:
            selectedFiles.clear();
            // Select-all copies every listed entry, then the adapter redraws its checks.
            selectedFiles.addAll(fileList);
            adapter.notifyDataSetChanged();
            break;

        case 316:
            selectedFiles.clear();
            adapter.notifyDataSetChanged();
            break;

        // Each sort entry shows the spinner and hands the work to its own thread; the ids match
        // the submenu entries built in onCreateOptionsMenu.
        case 407:
            showLoading();
            (new ChooseFilesSortByDateDescendingThread(this)).start();
            break;

        case 408:
            showLoading();
            (new ChooseFilesSortByDateThread(this)).start();
            break;

        case 401:
            showLoading();
            (new ChooseFilesSortByNameThread(this)).start();
            break;

        case 402:
            showLoading();
            (new ChooseFilesSortByNameDescendingThread(this)).start();
            break;

        case 405:
            showLoading();
            (new SortBySizeThread(this)).start();
            break;

        case 406:
            showLoading();
            (new SortBySizeDescendingThread(this)).start();
            break;

        case 403:
            showLoading();
            (new ChooseFilesSortByExtensionThread(this)).start();
            break;

        case 404:
            showLoading();
            (new ChooseFilesSortByExtensionDescendingThread(this)).start();
            break;

        case android.R.id.home:
            onBackPressed();
            break;
        }
        // Returns true for every id, so unknown items are also reported as handled.
        return true;
 	}

}

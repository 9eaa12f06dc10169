/*
 * Searches file names in ScanManager's cached allFiles list, shows the matches and applies
 * per-file actions to them. onCreate registers as a scan listener and starts a scan when the cache
 * is empty. onMessage then marks the search as ready and rebuilds the result list. updateResults
 * filters by the typed key and installs a new adapter along with click and long-click listeners.
 * handleFileAction runs action codes 0–6: open, share, copy, cut, delete, show properties, or
 * return the path to the caller.
 */
package com.telletor.filemaster;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.telletor.adapter.SearchResultAdapter;
import com.telletor.common.FileItem;
import com.telletor.common.FileUtils;
import com.telletor.common.ScanListener;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class FileSearchActivity extends SherlockActivity implements ScanListener{

	private View titleBar;  
	private RelativeLayout searchButton;
	/**
	 * Running totals filled by countFiles, which only ever adds to them, so they must be zeroed
	 * before counting another folder.
	 */
	int dirCount = 0;
	int fileCount = 0;
	long totalBytes = 0;
	String totalSizeText = "0B";
	TextView sizeText;
	ImageView waitingImage;
	TextView resultText;
	EditText searchInput;
	private ListView resultList;
	/**
	 * searchFiles clears and refills this same list and returns it, so the adapter built from it
	 * shares the instance.
	 */
	List searchResults = new ArrayList();
	String[] menuItems;
	SearchResultAdapter adapter;
	private AnimationDrawable loadingAnim = null;
	/**
	 * The message code that countFiles sends after each entry it visits.
	 */
	protected final int modeFile = 1;
	protected final int modeFolder = 2;
	protected Handler handler = new SearchResultHandler(this);
	/**
	 * False while the startup scan runs; set true when the cache already exists or when onMessage
	 * reports the scan done.
	 */
	boolean searchDone = false;
	GestureDetector gestureDetector;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getSupportActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.top_actionbar));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleBar = LayoutInflater.from(this).inflate(R.layout.activity_search_titlebar, null);  
        getSupportActionBar().setCustomView(titleBar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        waitingImage = (ImageView) findViewById(R.id.waiting_img);
		// Hidden without giving up its layout space; showWaiting reveals it.
		waitingImage.setVisibility(View.INVISIBLE);
		resultText = (TextView) findViewById(R.id.result_txt);
		resultText.setText(String.format(getString(R.string.searchresult), searchResults.size()));
        searchInput = (EditText) titleBar.findViewById(R.id.app_titile_txt);
        searchInput.addTextChangedListener(new FileSearchTextWatcher(this));
        searchResults.clear();
        resultList = (ListView) findViewById(R.id.appListview);
        gestureDetector = new GestureDetector(this, new FileSearchSwipeListener(this));
        resultList.setOnTouchListener(new SearchTouchListener(this));
        searchButton = (RelativeLayout) findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new SearchBarClickListener(this));
		ScanManager.getInstance().addListener(this);
		// A cached list with exactly one entry is discarded and treated like an empty one, so a
		// full scan starts.
		if(ScanManager.allFiles.size() == 1){
			ScanManager.allFiles.clear();
		}
		if(ScanManager.allFiles.size() == 0){
			searchDone = false;
			ScanManager.getInstance().scanFiles(true, false);
		}
		else {
			searchDone = true;
		}
    }
    
    /**
     * Returns the index of the FileItem whose path equals the file's absolute path, or 0 when none
     * matches.
     */
    static int indexOfPath(File file, List list)
    {
        for (int i = 0; i < list.size(); i++)
        {
            if (file.getAbsolutePath().equals(((FileItem)list.get(i)).path))
                return i;
        }
        return 0;
    }
    
    /**
     * Case-insensitive substring match on the name only, not the path: key "doc" matches
     * "MyDoc.txt" but not a file inside a folder named "docs". Files deleted since the scan are
     * left out.
     */
    List searchFiles(String keyWord)
    {
        searchResults.clear();
        String upperKey = keyWord.toUpperCase();
        for (int i = 0; i < ScanManager.allFiles.size(); i++)
        {
            File fl = (File)ScanManager.allFiles.get(i);
            if (fl.getName().toUpperCase().contains(upperKey.toUpperCase()) && fl.exists()){
                searchResults.add(fl);
            }
        }
        return searchResults;
    }
    
    /**
     * Shows the waiting image and starts its drawable as a frame animation; hideWaiting reverses
     * both.
     */
    final void showWaiting()
    {
        if (waitingImage != null)
        {
        	waitingImage.setVisibility(View.VISIBLE);
            loadingAnim = (AnimationDrawable)waitingImage.getDrawable();
        }
        if (loadingAnim != null)
            loadingAnim.start();
    }
    
    /**
     * Every action finishes by refreshing the adapter, including the delete case that only starts
     * a background thread.
     */
    void handleFileAction(File file, int action)
    {
        switch (action)
        {
        case 0:
            try
            {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(Uri.fromFile(file), FileUtils.getMimeType(file.getName()));
                startActivity(intent);
            }
            catch (ActivityNotFoundException e)
            {
                e.printStackTrace();
                // Shown as a long toast when no app can open the file.
                Toast.makeText(this, getString(R.string.nowaytoopen), Toast.LENGTH_LONG).show();
            }
            break;
        case 1:
            {
                String mimeType = FileUtils.getMimeType(file.getAbsolutePath());
                Uri uri = Uri.fromFile(file);
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType(mimeType);
                intent.putExtra("android.intent.extra.STREAM", uri);
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.system_share)));
                break;
            }
        case 2:
            {
                // copy
                ScanManager.pasteItems.clear();
                FileItem item = new FileItem(file);
                item.sourceType = 0;
                item.extraCount = 0;
                ScanManager.pasteItems.add(item);
                Toast.makeText(this, getResources().getString(R.string.copyorcut_succ), Toast.LENGTH_SHORT).show();
                break;
            }
        case 3:
            {
                // cut
                ScanManager.pasteItems.clear();
                FileItem item = new FileItem(file);
                item.sourceType = 0;
                item.extraCount = 1;
                ScanManager.pasteItems.add(item);
                Toast.makeText(this, getResources().getString(R.string.copyorcut_succ), Toast.LENGTH_SHORT).show();
                break;
            }
        case 4:
            {
                // Folders are deleted on SearchDeleteThread while the waiting animation runs.
                // Single files are deleted inline, reported to the media store, removed from the
                // results, and the count label is refreshed.
                if (file.isDirectory())
                {
                    showWaiting();
                    new SearchDeleteThread(this, file).start();
                    break;
                }
                FileUtils.deleteFile(file);
                FileUtils.updateMediaStore(this, file);
                searchResults.remove(file);
                resultText.setText(String.format(getString(R.string.searchresult), Integer.valueOf(searchResults.size())));
                break;
            }
        case 5:
            {
                View view = getLayoutInflater().inflate(R.layout.dialog_fileproperty, (ViewGroup)findViewById(R.id.dialog));
                TextView nameText = (TextView)view.findViewById(R.id.file_name);
                TextView pathText = (TextView)view.findViewById(R.id.file_path);
                // Kept in a field rather than a local so code outside this method can fill in a
                // folder's size once FolderSizeThread has computed it.
                sizeText = (TextView)view.findViewById(R.id.file_size);
                TextView timeText = (TextView)view.findViewById(R.id.file_time);
                if (file.isDirectory())
                {
                    nameText.setText(new StringBuilder(String.valueOf(file.getName())).append("   (").append(getString(R.string.folder)).append(")").toString());
                    new FolderSizeThread(this, file.getAbsolutePath()).start();
                } else
                {
                    nameText.setText(file.getName());
                    sizeText.setText(FileUtils.formatFileSize(file.length()));
                }
                pathText.setText(file.getAbsolutePath());
                // Modification time is formatted as year-month-day hour:minute.
                timeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Long.valueOf(file.lastModified())));
                Dialog dialog = new AlertDialog.Builder(this)
                        .setTitle(new StringBuilder(String.valueOf(getString(R.string.fileproperty))).append("\uff1a").toString())
                        .setView(view)
                        .setPositiveButton(getString(R.string.ok), new SearchDismissListener(this)).create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;
            }
        case 6:
            {
                Intent intent = new Intent();
                intent.putExtra("JUMP_PATH", file.getAbsolutePath());
                // Returns the path to the caller under JUMP_PATH with RESULT_OK and closes.
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
        default:
            break;
        }
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Walks the tree depth-first: folders bump dirCount and recurse; files bump fileCount, add
     * their length and reformat totalSizeText. A message goes out after every entry. A folder with
     * a.txt (100 B) and sub/b (50 B) gives dirCount 1, fileCount 2, totalBytes 150 and three
     * messages; a null or empty listing returns at once.
     */
    void countFiles(File files[])
    {
        if(files == null || files.length <= 0)
            return;
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].isDirectory())
            {
                dirCount++;
                countFiles(files[i].listFiles());
            } else
            {
                fileCount++;
                totalBytes += files[i].length();
                totalSizeText = FileUtils.formatFileSize(totalBytes);
            }
            handler.sendEmptyMessage(modeFile);
        }
    }
    
    final void hideWaiting()
    {
        if (waitingImage != null)
        	waitingImage.setVisibility(View.INVISIBLE);
        // The animation is stopped and dropped only while it is running.
        if (loadingAnim != null && loadingAnim.isRunning())
        {
            loadingAnim.stop();
            loadingAnim = null;
        }
    }
    
    /**
     * A non-empty key re-filters and attaches the click and long-click listeners. An empty key
     * empties searchResults, so nothing is found. Either way a new adapter is
     * created and the count label is updated.
     */
    final void updateResults()
    {
        String key = searchInput.getText().toString();
        if (!key.equals(""))
        {
            searchResults = searchFiles(key);
            adapter = new SearchResultAdapter(this, searchResults, key);
            resultList.setAdapter(adapter);
            resultList.setOnItemClickListener(new SearchItemClickListener(this));
            resultList.setOnItemLongClickListener(new SearchItemLongClickListener(this));
        } else
        {
            searchResults.clear();
            adapter = new SearchResultAdapter(this, searchResults, key);
            resultList.setAdapter(adapter);
        }
        resultText.setText(String.format(getString(R.string.searchresult), searchResults.size()));
    }
    
    /**
     * Called when the scan ends; the results are rebuilt from the now-filled cache for the current
     * key.
     */
    @Override
    public final void onMessage(int i)
    {
        hideWaiting();
        searchDone = true;
        updateResults();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }

    @Override
    public void onDestroy() {
        // the scan keeps no closed screen as its listener
        ScanManager.getInstance().removeListener(this);
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
		    // The action-bar home button behaves like back.
		    case android.R.id.home:
		    onBackPressed();
		    break;
		
		    default:
		    break;
        }
        return true;
    }
}

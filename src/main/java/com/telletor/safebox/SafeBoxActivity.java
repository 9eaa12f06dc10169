/*
 * Lists the entries kept in a hidden per-root ".filesappBox" store, filtered by a category code
 * from the launching intent, and lets the user browse folders, select entries, delete them,
 * restore them or add new ones. Entry lists come from FilesAppDatabase keyed by the current
 * directory path; refreshList reloads files and updateView redraws. Adding, opening, restoring and
 * sorting run on worker threads given this activity; the first three clear the idle flag and show
 * a progress dialog before their thread starts. Selection state lives in selectMode, selectedFiles
 * and allSelected, which the click, long-click, menu and back handlers keep in step. onStop opens
 * the password screen when the app leaves the foreground while lockOnStop is set.
 */
package com.telletor.safebox;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.telletor.common.BoxFile;
import com.telletor.common.FileTypes;
import com.telletor.common.FileUtils;
import com.telletor.common.FilesAppDatabase;
import com.telletor.common.ScanManager;
import com.telletor.customview.RoundProgressBar;
import com.telletor.filemaster.ChooseFilesActivity;
import com.telletor.iFileApp.R;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class SafeBoxActivity extends SherlockFragmentActivity  implements android.widget.AdapterView.OnItemClickListener,
    android.widget.AdapterView.OnItemLongClickListener
{

    /**
     * Request code for the camera; on a matching result the file at pendingPath is added.
     */
    protected final int cameraRequestCode;
    /**
     * Request code for video capture; the result's media row is queried for its path and id, and a
     * thumbnail is saved before the file is added.
     */
    protected final int recordVideoRequestCode;
    /**
     * Request code for sound recording; only the media path column is read from the result.
     */
    protected final int recordSoundRequestCode;
    private SafeBoxFileAdapter adapter;
    /**
     * Entries shown for currentDir after the category filter in refreshList; list view positions
     * index into it directly.
     */
    ArrayList<BoxFile> files;
    /**
     * Folders left when descending into a subfolder; onBackPressed pops the last one before it
     * finishes the activity.
     */
    private ArrayList<String> pathStack;
    /**
     * Entries picked in select mode, matched by BoxFile equals when toggled or removed.
     */
    ArrayList<BoxFile> selectedFiles;
    RelativeLayout inputLayout;
    LinearLayout editLayout;
    LinearLayout emptyLayout;
    private ListView listView;
    /**
     * Category code from the launch intent: 905 all files, 901 images, 902 audio, 903 video, 904
     * documents, going by the titles refreshList sets.
     */
    private int category;
    /**
     * Database key for the folder being listed; the empty string is the top level, and onResume
     * resets to it.
     */
    String currentDir;
    String tempPath;
    boolean selectMode;
    RoundProgressBar progressBar;
    TextView progressMessage;
    AlertDialog progressDialog;
    AlertDialog chooseDialog;
    int progressPercent;
    long progressTotal;
    double progressValue;
    /**
     * Path read as the captured photo when the camera result returns.
     */
    String pendingPath;
    boolean allSelected;
    /**
     * Entry opened out of the box whose stored name is put back in onResume; null when nothing is
     * pending.
     */
    BoxFile pendingFile;
    /**
     * Cleared while an add, open or restore runs; markIdle sets it back.
     */
    boolean idle;
    /**
     * When true, onStop sends the user to the password screen once the app is off screen;
     * clearLockOnStop turns it off, and onResume and a successful activity result turn it on
     * again.
     */
    boolean lockOnStop;
    /**
     * Message codes valued 0 to 8 for the handler below.
     */
    protected final int msgZero = 0x0;
    protected final int msgOne = 0x1;
    protected final int msgTwo = 0x2;
    protected final int msgThree = 0x3;
    protected final int msgFour = 0x4;
    protected final int msgFive = 0x5;
    protected final int msgSix = 0x6;
    protected final int msgSeven = 0x7;
    protected final int msgEight = 0x8;
    /**
     * Built in the constructor around this activity, so it exists before onCreate runs.
     */
    protected Handler handler;

    public SafeBoxActivity()
    {
        files = new ArrayList();
        pathStack = new ArrayList();
        selectedFiles = new ArrayList();
        // Default matches the all-files code; onCreate replaces it with the intent extra.
        category = 905;
        currentDir = "";
        tempPath = null;
        selectMode = false;
        progressBar = null;
        progressMessage = null;
        progressDialog = null;
        chooseDialog = null;
        progressPercent = 0;
        progressTotal = 0L;
        progressValue = 0.0D;
        pendingPath = "";
        allSelected = false;
        pendingFile = null;
        idle = true;
        lockOnStop = true;
        cameraRequestCode = 11;
        recordVideoRequestCode = 12;
        recordSoundRequestCode = 13;
        handler = new SafeBoxHandler(this);
    }

    /**
     * Finds an entry's position by comparing paths rather than object identity; returns 0 when
     * nothing matches, so a viewer given this index opens at the first item.
     */
    private static int indexOfFile(BoxFile boxfile, List list)
    {
        for(int i = 0; i < list.size(); i++)
            if(((BoxFile)list.get(i)).path.equals(boxfile.path))
                return i;

        return 0;
    }

    /**
     * Gives the data file location for a stored entry: ".filesappBox" under a scan root, then the
     * entry's name. The first root is used unless there are at least two roots and the path lacks
     * the first root but contains the second. For example, roots "/sd0" and "/sd1", path "/sd1/x"
     * and name "a.jpg" give "/sd1/.filesappBox/a.jpg".
     */
    public static String boxDirPath(BoxFile boxfile)
    {
        String s = (new StringBuilder(String.valueOf(ScanManager.scanPaths.get(0)))).append("/.filesappBox").toString();
        if(ScanManager.scanPaths.size() > 1)
            if(boxfile.path.contains(ScanManager.scanPaths.get(0)))
                s = (new StringBuilder(String.valueOf(ScanManager.scanPaths.get(0)))).append("/.filesappBox").toString();
            else
            if(boxfile.path.contains(ScanManager.scanPaths.get(1)))
                s = (new StringBuilder(String.valueOf(ScanManager.scanPaths.get(1)))).append("/.filesappBox").toString();
        return (new StringBuilder(String.valueOf(s))).append("/").append(boxfile.name).toString();
    }

    /**
     * Keeps entries whose last path segment is an image type, in their original order.
     */
    private static List filterImages(List list)
    {
        ArrayList arraylist = new ArrayList();
        for(BoxFile boxfile : (List<BoxFile>)list)
        {
            if(FileTypes.isImage(fileName(boxfile.path)))
                arraylist.add(boxfile);
        }

        return arraylist;
    }

    /**
     * Returns the text after the last slash, so "/a/b.jpg" gives "b.jpg" and a string with no
     * slash comes back whole; null or empty gives "".
     */
    private static String fileName(String s)
    {
        if(s == null || s.length() == 0)
            return "";
        else
            return s.substring(1 + s.lastIndexOf("/"));
    }

    /**
     * Marks the activity busy, takes the file's byte length as the progress total and zeroes the
     * count before the adding dialog and the encrypt thread start.
     */
    private void addFile(File file)
    {
        idle = false;
        progressTotal = file.length();
        progressValue = 0.0D;
        showProgress(getString(R.string.box_adding));
        (new FileEncryptThread(this, file)).start();
    }

    /**
     * Sums the bytes under an entry: type 0 returns its own size; any other type loads its
     * children from the database by its path, adding each child's size and recursing into children
     * of type 1. A folder holding a 10-byte file and a type-1 folder with a 5-byte file totals 15.
     */
    private long totalSize(BoxFile boxfile)
    {
        if(boxfile.type == 0)
            return boxfile.fileSize;
        ArrayList arraylist = new ArrayList();
        FilesAppDatabase.getInstance().loadBox(arraylist, boxfile.path);
        long l = 0L;
        for(int i = 0; i < arraylist.size(); i++)
            l = ((BoxFile)arraylist.get(i)).type != 1 ? l + ((BoxFile)arraylist.get(i)).fileSize : l + totalSize((BoxFile)arraylist.get(i));

        return l;
    }

    static String getFileName(String s)
    {
        return fileName(s);
    }

    /**
     * Reloads files for currentDir, then for codes 901 to 904 replaces the list with the matching
     * subset and sets the title; 905 sets the all-files title and keeps the full list, and an
     * unknown code keeps the list with the title unchanged. The view is redrawn in every case.
     */
    final void refreshList()
    {
        // loadBox fills the list passed in, so files is reloaded before any filter reads it.
        FilesAppDatabase.getInstance().loadBox(files, currentDir);
        ArrayList arraylist = new ArrayList();
        switch(category)
        {
        default:
            break;

        case 905:
            setTitle(getString(R.string.allfiles));
            break;

        case 901:
            setTitle(getString(R.string.image));
            // The subset is copied out first because files is cleared before it is refilled.
            arraylist.addAll(FileUtils.getImages(files));
            files.clear();
            files.addAll(arraylist);
            break;

        case 902:
            setTitle(getString(R.string.audio));
            arraylist.addAll(FileUtils.getAudios(files));
            files.clear();
            files.addAll(arraylist);
            break;

        case 903:
            setTitle(getString(R.string.video));
            arraylist.addAll(FileUtils.getVideos(files));
            files.clear();
            files.addAll(arraylist);
            break;

        case 904:
            setTitle(getString(R.string.document));
            arraylist.addAll(FileUtils.getDocuments(files));
            files.clear();
            files.addAll(arraylist);
            break;
        }
        updateView();
    }

    /**
     * Ends the busy state started by an add, open or restore.
     */
    static void markIdle(SafeBoxActivity activity)
    {
        activity.idle = true;
    }

    final void updateView()
    {
        adapter.notifyDataSetChanged();
        // The empty placeholder shows only when the filtered
        // list has no entries.
        if(files.size() == 0)
            emptyLayout.setVisibility(View.VISIBLE);
        else
            emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Removes an entry and everything under it: a directory deletes its children depth-first, then
     * its own database row; a file deletes its data file in the box folder, chosen by the same
     * rule as boxDirPath, then its row. Null is ignored.
     */
    private void deleteItem(BoxFile boxfile)
    {
        if(boxfile != null)
        {
            if(boxfile.isDirectory())
            {
                ArrayList arraylist = new ArrayList();
                FilesAppDatabase.getInstance().loadBox(arraylist, boxfile.path);
                for(int i = 0; i < arraylist.size(); i++)
                    deleteItem((BoxFile)arraylist.get(i));

                FilesAppDatabase.getInstance().deleteBoxItem(boxfile.id);
            } else
            {
                String s = (new StringBuilder(String.valueOf(ScanManager.scanPaths.get(0)))).append("/.filesappBox").toString();
                if(ScanManager.scanPaths.size() > 1)
                    if(boxfile.path.contains(ScanManager.scanPaths.get(0)))
                        s = (new StringBuilder(String.valueOf(ScanManager.scanPaths.get(0)))).append("/.filesappBox").toString();
                    else
                    if(boxfile.path.contains(ScanManager.scanPaths.get(1)))
                        s = (new StringBuilder(String.valueOf(ScanManager.scanPaths.get(1)))).append("/.filesappBox").toString();
                String s1 = (new StringBuilder(String.valueOf(s))).append("/").append(boxfile.name).toString();
                (new File(s1)).delete();
                FilesAppDatabase.getInstance().deleteBoxItem(boxfile.id);
            }
        }
    }

    /**
     * Turns off the password redirect in onStop until onResume or a successful activity result
     * turns it back on.
     */
    static void clearLockOnStop(SafeBoxActivity activity)
    {
        activity.lockOnStop = false;
    }

    /**
     * Marks the activity busy and totals the bytes of every selected entry before showing the
     * restoring dialog and starting the restore thread.
     */
    private void restoreFiles()
    {
        idle = false;
        progressTotal = 0L;
        progressValue = 0.0D;
        // A failure while summing keeps the total reached so far, and the restore still starts.
        try
        {
            for(int i = 0; i < selectedFiles.size(); i++)
                progressTotal = progressTotal + totalSize(selectedFiles.get(i));

        }
        catch(Exception exception) { }
        showProgress(getString(R.string.box_restoring));
        (new RestoreThread(this)).start();
    }

    /**
     * Builds a fresh progress dialog on each call and stores its bar and message views in fields,
     * replacing earlier ones. Back and outside taps can't close it, only the cancel button's
     * listener or dismissProgress.
     */
    private void showProgress(String s)
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.safebox_loading_progress, null);
        progressBar = (RoundProgressBar)view.findViewById(R.id.update_progress);
        progressMessage = (TextView)view.findViewById(R.id.message);
        TextView textview = (TextView)view.findViewById(R.id.title_txt);
        Button button = (Button)view.findViewById(R.id.btn_box_pro_cancel);
        textview.setText(s);
        button.setOnClickListener(new ProgressCancelListener(this));
        builder.setView(view);
        progressDialog = builder.create();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Leaves select mode, swaps the edit bar back for the add bar and redraws; allSelected is left
     * for callers to reset.
     */
    final void cancelSelection()
    {
        selectMode = false;
        selectedFiles.clear();
        inputLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
        updateView();
    }

    /**
     * Deletes every selected entry, reloads the list and leaves select mode; all steps share one
     * catch-all, so the first failure skips the rest.
     */
    static void deleteSelected(SafeBoxActivity activity)
    {
        try
        {
            for(int i = 0; i < activity.selectedFiles.size(); i++)
                activity.deleteItem(activity.selectedFiles.get(i));

            activity.refreshList();
            activity.cancelSelection();
            activity.allSelected = false;
        }
        catch(Exception exception) { }
    }

    /**
     * Also absorbs the null dialog case before any progress dialog has been shown.
     */
    protected final void dismissProgress()
    {
        try
        {
            progressDialog.dismiss();
        }
        catch(Exception exception) { }
    }

    /**
     * Shows a message with a single OK button; outside taps don't close it.
     */
    protected final void showError(String s)
    {
        Dialog dialog = (new android.app.AlertDialog.Builder(this)).setTitle(getString(R.string.error)).setMessage(s).setPositiveButton(getString(R.string.ok), new CloseDialogListener(this)).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Acts only on RESULT_OK from the camera, video or sound recorder; each path that finds its
     * file ends in addFile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        Cursor cursor = null;
        super.onActivityResult(requestCode, resultCode, intent);
        if(resultCode == RESULT_OK)
        {
            // Re-arms the password redirect for the next onStop.
            lockOnStop = true;
            if(requestCode == cameraRequestCode)
            {
                // The camera result's intent data is not read; the file at pendingPath is used.
                addFile(new File(pendingPath));
                return;
            }
            Uri uri = intent.getData();
            int column;
            if(requestCode == recordVideoRequestCode)
            {
                String as1[] = new String[2];
                as1[0] = "_data";
                as1[1] = "_id";
                cursor = getContentResolver().query(uri, as1, null, null, null);
                // With no cursor the capture is not added.
                if(cursor == null)
                    return;
                // The cursor must be on a row before the id and path columns can be read.
                cursor.moveToNext();
                column = cursor.getColumnIndexOrThrow("_data");
                int videoId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inDither = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // Asks the media store for a micro-size thumbnail by video id; when one exists it
                // is saved at the thumbnail path for the video file and its memory released.
                Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), videoId, MediaStore.Video.Thumbnails.MICRO_KIND, options);
                if(bitmap != null)
                {
                    FileUtils.saveBitmap(bitmap, FileUtils.getThumbnailPath(cursor.getString(column)));
                    bitmap.recycle();
                }
            } else
            if(requestCode == recordSoundRequestCode)
            {
                String as[] = new String[1];
                as[0] = "_data";
                cursor = getContentResolver().query(uri, as, null, null, null);
                if(cursor == null)
                    return;
                column = cursor.getColumnIndexOrThrow("_data");
            } else
            {
                column = 0;
            }
            // Reads the file path from the first row, adds that file and closes the cursor after.
            cursor.moveToFirst();
            String s1 = cursor.getString(column);
            addFile(new File(s1));
            cursor.close();
        }
    }

    /**
     * Back unwinds one level at a time: select mode first, then one folder from pathStack, and
     * only at the top level does it leave the activity with a fade-in and slide-out animation.
     */
    @Override
    public void onBackPressed()
    {
        if(selectMode)
        {
            cancelSelection();
            // cancelSelection leaves this flag, so it is reset here.
            allSelected = false;
        } else
        if(pathStack.size() > 0)
        {
            currentDir = pathStack.remove(pathStack.size() - 1);
            refreshList();
        } else
        {
            super.onBackPressed();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
        }
    }

    /**
     * Routes taps on the add bar, delete and restore buttons by view id.
     */
    public void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.input_layout:
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            // The two-option chooser is inflated on every add tap but shown only for the image,
            // audio and video categories and for all files with two scan roots.
            View view1 = LayoutInflater.from(this).inflate(R.layout.safebox_choose_rootdir_dialog, null);
            LinearLayout linearlayout = (LinearLayout)view1.findViewById(R.id.box_choose_layout00);
            LinearLayout linearlayout1 = (LinearLayout)view1.findViewById(R.id.box_choose_layout01);
            ImageView imageview = (ImageView)view1.findViewById(R.id.box_choose_iv00);
            ImageView imageview1 = (ImageView)view1.findViewById(R.id.box_choose_iv01);
            TextView textview = (TextView)view1.findViewById(R.id.box_choose_txt00);
            TextView textview1 = (TextView)view1.findViewById(R.id.box_choose_txt01);
            switch(category)
            {
            // Documents skip the chooser and open the file picker directly with code 1105 and no
            // starting folder.
            case 904:
                Intent intent = new Intent();
                intent.setClass(this, ChooseFilesActivity.class);
                intent.putExtra("MenuInfo.BOXCATE_", 1105);
                intent.putExtra("DIRPATH", "");
                intent.putExtra("SAFEBOX", true);
                startActivity(intent);
                break;

            case 901:
                imageview.setImageResource(R.drawable.box_choose_local_photo);
                imageview1.setImageResource(R.drawable.box_choose_camera);
                textview.setText(getString(R.string.box_localphoto));
                textview1.setText(getString(R.string.box_photograph));
                linearlayout.setOnClickListener(new ChooseLocalPhotosListener(this));
                linearlayout1.setOnClickListener(new CameraCaptureListener(this));
                builder.setView(view1);
                chooseDialog = builder.create();
                chooseDialog.setCanceledOnTouchOutside(true);
                chooseDialog.show();
                break;

            case 902:
                imageview.setImageResource(R.drawable.box_choose_local_music);
                imageview1.setImageResource(R.drawable.box_choose_record);
                textview.setText(getString(R.string.box_localmusic));
                textview1.setText(getString(R.string.box_record));
                linearlayout.setOnClickListener(new ChooseLocalMusicListener(this));
                linearlayout1.setOnClickListener(new RecordSoundClickListener(this));
                builder.setView(view1);
                chooseDialog = builder.create();
                chooseDialog.setCanceledOnTouchOutside(true);
                chooseDialog.show();
                break;

            case 903:
                imageview.setImageResource(R.drawable.box_choose_local_video);
                imageview1.setImageResource(R.drawable.box_choose_camera_video);
                textview.setText(getString(R.string.box_localvideo));
                textview1.setText(getString(R.string.box_video));
                linearlayout.setOnClickListener(new ChooseLocalVideosListener(this));
                linearlayout1.setOnClickListener(new RecordVideoClickListener(this));
                builder.setView(view1);
                chooseDialog = builder.create();
                chooseDialog.setCanceledOnTouchOutside(true);
                chooseDialog.show();
                break;

            case 905:
                // With two scan roots the user picks one first; with one root the picker opens at
                // it with code 1100.
                if(ScanManager.scanPaths.size() > 1)
                {
                    imageview.setImageResource(R.drawable.box_choose_sdcard);
                    imageview1.setImageResource(R.drawable.box_choose_sdcard);
                    textview.setText((new File(ScanManager.scanPaths.get(0))).getName());
                    textview1.setText((new File(ScanManager.scanPaths.get(1))).getName());
                    linearlayout.setOnClickListener(new ChooseFirstFolderListener(this));
                    linearlayout1.setOnClickListener(new ChooseSecondFolderListener(this));
                    builder.setView(view1);
                    chooseDialog = builder.create();
                    chooseDialog.setCanceledOnTouchOutside(true);
                    chooseDialog.show();
                    break;
                }
                Intent intent1 = new Intent();
                intent1.setClass(this, ChooseFilesActivity.class);
                intent1.putExtra("MenuInfo.BOXCATE_", 1100);
                intent1.putExtra("DIRPATH", ScanManager.scanPaths.get(0));
                intent1.putExtra("SAFEBOX", true);
                startActivity(intent1);
                break;

            default:
                break;
            }
            break;

        case R.id.delete_layout:
            // The confirmation shows the count of selected entries before anything is deleted.
            String s = String.format(getString(R.string.makesuredelete), new Object[] {
                Integer.valueOf(selectedFiles.size())
            });
            (new android.app.AlertDialog.Builder(this)).setTitle(getString(R.string.delete)).setMessage(s).setPositiveButton(getString(R.string.ok), new ConfirmDialogListener(this)).setNegativeButton(getString(R.string.cancel), new DismissDialogListener(this)).create().show();
            break;

        case R.id.restore_layout:
            restoreFiles();
            break;

        default:
            break;
        }
    }

    /**
     * Reads the category from the launch intent, default 905, and wires the list view to the
     * adapter and to this activity's click and long-click handlers; the list itself is filled in
     * onResume.
     */
    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.safebox);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // onResume and onDestroy call updateActivityState for the activity registered here.
        FileUtils.registerActivity(this);
        category = getIntent().getIntExtra("MenuInfo.BOXCATE_", 905);
        inputLayout = (RelativeLayout)findViewById(R.id.input_layout);
        editLayout = (LinearLayout)findViewById(R.id.edit_layout);
        emptyLayout = (LinearLayout)findViewById(R.id.category_null_layout);
        listView = (ListView)findViewById(R.id.listview);
        adapter = new SafeBoxFileAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    /**
     * Adds a sort submenu with ids 401 to 408 and, when the list is not empty, a select-all toggle
     * with id 315 whose label and icon switch to cancel once every listed entry is selected.
     * supportInvalidateOptionsMenu calls rebuild it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        SubMenu submenu = menu.addSubMenu(0, 303, 2, getResources().getString(R.string.sort));
        submenu.add(1, 401, 0, getString(R.string.sort_mod_name_up));
        submenu.add(1, 402, 1, getString(R.string.sort_mod_name_down));
        submenu.add(1, 407, 2, getString(R.string.sort_mod_date_up));
        submenu.add(1, 408, 3, getString(R.string.sort_mod_date_down));
        submenu.add(1, 405, 4, getString(R.string.sort_mod_size_up));
        submenu.add(1, 406, 5, getString(R.string.sort_mod_size_down));
        submenu.add(1, 403, 6, getString(R.string.sort_mod_type_up));
        submenu.add(1, 404, 7, getString(R.string.sort_mod_type_down));
        submenu.getItem().setIcon(R.drawable.topbar_sort).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if(!files.isEmpty())
            if(selectedFiles.size() < files.size())
                menu.add(0, 315, 0, getString(R.string.selectall)).setIcon(R.drawable.topbar_select_all).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            else
                menu.add(0, 315, 0, getString(R.string.cancelselectall)).setIcon(R.drawable.topbar_no_select).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        FileUtils.updateActivityState(this);
    }

    /**
     * In select mode a tap toggles the entry; otherwise a folder is entered, an image opens in the
     * viewer and any other file is opened by a move thread behind a progress dialog.
     */
    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        BoxFile boxfile = files.get(i);
        if(selectMode)
        {
            if(selectedFiles.contains(boxfile))
            {
                if(allSelected)
                    allSelected = false;
                selectedFiles.remove(boxfile);
                // Going from all selected to one fewer rebuilds the menu so the toggle reads
                // select-all again.
                if(selectedFiles.size() == -1 + files.size())
                    supportInvalidateOptionsMenu();
                // Removing the last selected entry ends select mode.
                if(selectedFiles.size() == 0)
                {
                    selectMode = false;
                    inputLayout.setVisibility(View.VISIBLE);
                    editLayout.setVisibility(View.GONE);
                }
            } else
            {
                selectedFiles.add(boxfile);
                // Selecting the last unselected entry sets allSelected and rebuilds the menu.
                if(selectedFiles.size() == files.size())
                {
                    allSelected = true;
                    supportInvalidateOptionsMenu();
                }
            }
            updateView();
        } else
        if(boxfile.isDirectory())
        {
            // The folder being left is pushed so back can return to it.
            pathStack.add(currentDir);
            currentDir = boxfile.path;
            refreshList();
        } else
        {
            String s = boxfile.path;
            if(FileTypes.isImage(fileName(s)))
            {
                // The viewer receives every image in the current list through its static items
                // list, plus the tapped image's position among them.
                ArrayList arraylist = new ArrayList();
                arraylist.addAll(filterImages(files));
                SafeBoxImageViewActivity.items.addAll(arraylist);
                Intent intent = new Intent();
                intent.setClass(this, SafeBoxImageViewActivity.class);
                intent.putExtra("id", indexOfFile(boxfile, arraylist));
                startActivity(intent);
            } else
            {
                // Marks busy and uses the entry's stored size as the progress total before the
                // move thread starts.
                idle = false;
                progressTotal = boxfile.fileSize;
                progressValue = 0.0D;
                showProgress(getString(R.string.box_opening));
                (new FileMoveThread(this, boxfile)).start();
            }
        }
    }

    /**
     * A long press enters select mode with the pressed entry chosen and shows the edit bar; in
     * select mode it returns false, leaving the event unconsumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
    {
        if(selectMode)
            return false;
        selectMode = true;
        allSelected = false;
        selectedFiles.add(files.get(i));
        inputLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        updateView();
        return true;
    }

    /**
     * Sort items start a sorting thread given this activity, 315 toggles select all and home acts
     * as back; every item is reported handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        switch(menuitem.getItemId())
        {
        default:
            break;

        case 401:
            (new SortByNameThread(this)).start();
            break;

        case 403:
            (new SortByExtensionThread(this)).start();
            break;

        case 402:
            (new SortByNameDescThread(this)).start();
            break;

        case 404:
            (new SortByExtensionDescThread(this)).start();
            break;

        case 405:
            (new SortBySizeThread(this)).start();
            break;

        case 406:
            (new SortBySizeDescThread(this)).start();
            break;

        case 407:
            (new SortByTimeDescThread(this)).start();
            break;

        case 408:
            (new SortByTimeThread(this)).start();
            break;

        case 315:
            // Starts from an empty selection: if everything was selected it stays empty and select
            // mode ends, otherwise every listed entry is added. The flag flips only after the view
            // updates, and the menu rebuild makes the toggle label follow it.
            selectedFiles.clear();
            if(allSelected)
            {
                selectMode = false;
                inputLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
            } else
            {
                selectMode = true;
                selectedFiles.addAll(files);
                inputLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
            }
            updateView();
            allSelected = !allSelected;
            supportInvalidateOptionsMenu();
            break;

        case android.R.id.home:
            onBackPressed();
            break;
        }
        return true;
    }

    /**
     * Puts a pending opened entry back under its stored name, then returns to the top level,
     * reloads, re-arms the lock and rebuilds the menu.
     */
    @Override
    public void onResume()
    {
        // Returns a file that was opened from the box to its stored form
        if(pendingFile != null)
        {
            // The box folder is chosen from the pending entry's path by the same rule as
            // boxDirPath.
            String s = (new StringBuilder(String.valueOf(ScanManager.scanPaths.get(0)))).append("/.filesappBox").toString();
            if(ScanManager.scanPaths.size() > 1)
                if(pendingFile.path.contains(ScanManager.scanPaths.get(0)))
                    s = (new StringBuilder(String.valueOf(ScanManager.scanPaths.get(0)))).append("/.filesappBox").toString();
                else
                if(pendingFile.path.contains(ScanManager.scanPaths.get(1)))
                    s = (new StringBuilder(String.valueOf(ScanManager.scanPaths.get(1)))).append("/.filesappBox").toString();
            // For encrypt 0 the file named after the path's last segment has its leading bytes
            // overwritten with the whole of ifile_safebox.com.si from the same folder, then is
            // renamed to the entry's name; for encrypt 2 only the rename happens. pendingFile is
            // cleared only on success, so a failure or another encrypt value keeps it for the next
            // resume.
            if(pendingFile.encrypt == 0)
                try
                {
                    File file = new File((new StringBuilder(String.valueOf(s))).append("/").append(fileName(pendingFile.path)).toString());
                    RandomAccessFile randomaccessfile = new RandomAccessFile(file, "rw");
                    randomaccessfile.seek(0L);
                    File file1 = new File((new StringBuilder(String.valueOf(s))).append("/ifile_safebox.com.si").toString());
                    RandomAccessFile randomaccessfile1 = new RandomAccessFile(file1, "rw");
                    // The source file is read into one array sized by its length.
                    byte abyte0[] = new byte[(int)randomaccessfile1.length()];
                    randomaccessfile1.readFully(abyte0);
                    randomaccessfile.write(abyte0);
                    randomaccessfile1.close();
                    randomaccessfile.close();
                    file.renameTo(new File((new StringBuilder(String.valueOf(s))).append("/").append(pendingFile.name).toString()));
                    pendingFile = null;
                }
                catch(Exception exception1)
                {
                    exception1.printStackTrace();
                }
            else
            if(pendingFile.encrypt == 2)
                try
                {
                    (new File((new StringBuilder(String.valueOf(s))).append("/").append(fileName(pendingFile.path)).toString())).renameTo(new File((new StringBuilder(String.valueOf(s))).append("/").append(pendingFile.name).toString()));
                    pendingFile = null;
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
        }
        FileUtils.updateActivityState(this);
        // Every resume lists the top level, whatever folder was open before.
        currentDir = "";
        refreshList();
        if(!lockOnStop)
            lockOnStop = true;
        supportInvalidateOptionsMenu();
        super.onResume();
    }

    /**
     * Opens the password screen, flagged as returning from the background, when the app is no
     * longer in the foreground and lockOnStop is set.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        if(!FileUtils.isAppInForeground(this) && lockOnStop)
        {
            Intent intent = new Intent();
            intent.setClass(this, SafeBoxPassWordActivity.class);
            intent.putExtra("isAppOnFromBack", true);
            startActivity(intent);
        }
    }
}

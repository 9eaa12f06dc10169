/*
 * Holds one shared instance plus static caches of scanned files, paths and settings. Each load
 * method and scanFiles follow the same rule: while its state is 2 it does nothing; otherwise it
 * either sets the state to 2 and starts a scan thread, or, when the cache is filled and no rescan
 * is forced, posts the finished code at once. Scan threads fill the static lists, set the state to
 * 3 and post their code, and ScanHandler passes it to every registered listener.
 */
package com.telletor.common;

import android.app.Activity;
import android.content.res.AssetManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.telletor.filemaster.HomeActivity;
import com.telletor.iFileApp.R;
import com.telletor.server.WifiShare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScanManager
{

    /**
     * The no-argument Handler binds to the looper of the constructing thread and throws if that
     * thread has none, so the first getInstance call must come from a looper thread, normally the
     * main one.
     */
    public ScanManager()
    {
        showHidden = false;
        showThumbnails = true;
        showFileInfo = true;
        showRoot = false;
        showFavorite = true;
        showApk = true;
        selectedItems = new ArrayList();
        listeners = new ArrayList();
        handler = new ScanHandler(this);
    }

    public static ScanManager getInstance()
    {
        if (instance == null)
        {
            instance = new ScanManager();
            // The display options are built only when the instance is created: one placeholder
            // drawable for loading, empty and failed images, RGB_565 bitmaps, exact scaling and
            // memory caching.
            instance.imageOptions = (new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()).showStubImage(R.drawable.photo).showImageForEmptyUri(R.drawable.photo).showImageOnFail(R.drawable.photo).bitmapConfig(android.graphics.Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).cacheInMemory().resetViewBeforeLoading().build();
        }
        return instance;
    }

    public static void markFilesScanned()
    {
        // Marks the file scan done without scanning; scanFiles then posts message 4 if allFiles
        // has entries, or starts a scan if it is empty.
        fileState = 3;
    }

    public static boolean isFilesScanned()
    {
        return fileState == 3;
    }

    /**
     * Does nothing while a scan is running. Rescans when no folders are cached or on forceRescan;
     * otherwise it reports the cached result at once with message 1.
     */
    public final void loadImageFolders(Activity activity, boolean forceRescan)
    {
        // A call during a running scan posts nothing; listeners hear once, when the running thread
        // finishes.
        if (imageState != 2)
        {
            if (imageFolders.size() <= 0 || forceRescan)
            {
                // Cleared before the thread starts because the thread only appends.
                imageFiles.clear();
                imageFolders.clear();
                imageState = 2;
                (new ImageFolderScanThread(this, activity)).start();
            } else
            {
                handler.sendEmptyMessage(1);
            }
        }
    }

    public final void loadVideos(Activity activity, boolean forceRescan)
    {
        if (videoState != 2)
        {
            // Unlike images, videoFiles is not cleared here; the scan thread adds only paths not
            // yet listed.
            if (videoFiles.size() <= 0 || forceRescan)
            {
                videoState = 2;
                (new VideoScanThread(this, activity)).start();
            } else
            {
                handler.sendEmptyMessage(3);
            }
        }
    }

    public final void loadAudio(Activity activity, boolean forceRescan)
    {
        if (audioState != 2)
        {
            // As with videos, audioFiles is kept and the thread skips paths already listed.
            if (audioFiles.size() <= 0 || forceRescan)
            {
                audioState = 2;
                (new AudioScanThread(this, activity)).start();
            } else
            {
                handler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * forceRescan rescans even with cached files; delayed makes the scan thread wait three seconds first.
     */
    public final void scanFiles(boolean forceRescan, boolean delayed)
    {
        if (fileState != 2)
        {
            // An empty list always rescans: with no scanPaths a finished scan finds nothing, so
            // every later call starts a new thread.
            if (allFiles.size() <= 0 || forceRescan)
            {
                allFiles.clear();
                documentFiles.clear();
                apkFiles.clear();
                // Set before start, which makes the value visible to the thread when it reads it.
                delayStart = delayed;
                fileState = 2;
                (new FileScanThread(this)).start();
            } else
            {
                handler.sendEmptyMessage(4);
            }
        }
    }

    public final synchronized void addListener(ScanListener scanlistener)
    {
        // Duplicates are ignored, and the lock is the manager itself.
        if (!listeners.contains(scanlistener))
            listeners.add(scanlistener);
    }

    public final synchronized void removeListener(ScanListener scanlistener)
    {
        if (listeners.contains(scanlistener))
            listeners.remove(scanlistener);
    }

    private static ScanManager instance = null;
    public static final String storagePath;
    public static String appFolder;
    public static String tempFolder;
    public static String hiddenBoxFolder;
    public static String recycleFolder;
    public static String localFolder;
    public static final String dcimPath;
    /**
     * Starts empty; FileScanThread walks nothing until roots are added.
     */
    public static final List<String> scanPaths;
    public static WifiShare wifiShare = null;
    public static WifiManager wifiManager = null;
    public static AssetManager assetManager = null;
    public static boolean networkReady = false;
    public static boolean isPaused = false;
    public static boolean isCanceled = false;
    public static boolean needsReload = false;
    public static String screenLanguage = "";
    public static int languageRecordCount = 0;
    public static long totalBytes = 0L;
    public static long usedBytes = 0L;
    public static String pathSlots[] = {
        "", "", "", "", "", ""
    };
    public static int viewMode = 501;
    public static int mediaViewMode = 502;
    public static int menuWidth = 0;
    public static int screenWidth = 0;
    public static List<FileItem> pasteItems = new ArrayList<FileItem>();
    // Entries queued for the recycle bin; MoveToBackupThread drains it.
    public static List<FileItem> recycleQueue = new ArrayList<FileItem>();
    public static List allFiles = new ArrayList();
    // Favourites (the "favorite" prefs list).
    public static List favoriteFiles = new ArrayList();
    public static List imageFiles = new ArrayList();
    // Documents and APKs found by the file scan (the DOCUMENT and APK prefs lists).
    public static List documentFiles = new ArrayList();
    public static List apkFiles = new ArrayList();
    public static List audioFiles = new ArrayList();
    public static List videoFiles = new ArrayList();
    public static List apkBackups = new ArrayList();
    public static List imageFolders = new ArrayList();
    public static List installedApps = new ArrayList();
    public static Map backupLabels = new HashMap();
    public static Map pathMap = new HashMap();
    /**
     * Maps a video path to its duration text, such as "01:35" or "01:02:03".
     */
    public static Map videoDurations = new HashMap();
    public static boolean hotspotStarted = false;
    public static String hotspotSsid = "";
    public static String wifiSsid = "";
    public static String localName = null;
    public static boolean firstStart = false;
    // Scan states: 1 = not started, 2 = running, 3 = finished
    static int imageState;
    static int videoState;
    static int audioState;
    static int fileState;
    public boolean showHidden;
    public boolean showThumbnails;
    public boolean showFileInfo;
    public boolean showRoot;
    public boolean showFavorite;
    public boolean showApk;
    public ArrayList selectedItems;
    public DisplayImageOptions imageOptions;
    public HomeActivity homeActivity;
    protected boolean delayStart;
    /**
     * ScanListener objects that ScanHandler calls for each posted code; changed through
     * addListener and removeListener.
     */
    ArrayList listeners;
    protected Handler handler;

    static 
    {
        // Only the value 2 blocks a load call, so the starting 1 and the finished 3 behave alike
        // there.
        imageState = 1;
        videoState = 1;
        audioState = 1;
        fileState = 1;
        storagePath = Environment.getExternalStorageDirectory().getPath();
        // Each folder is built from storagePath: with storage at /storage/emulated/0, appFolder is
        // /storage/emulated/0/filesapp and tempFolder is /storage/emulated/0/filesapp/.temp.
        appFolder = (new StringBuilder(String.valueOf(storagePath))).append("/filesapp").toString();
        tempFolder = (new StringBuilder(String.valueOf(storagePath))).append("/filesapp/.temp").toString();
        hiddenBoxFolder = (new StringBuilder(String.valueOf(storagePath))).append("/.filesappBox").toString();
        recycleFolder = (new StringBuilder(String.valueOf(storagePath))).append("/filesapp/.recycle").toString();
        localFolder = (new StringBuilder(String.valueOf(storagePath))).append("/filesapp/.localfile").toString();
        dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        scanPaths = new ArrayList<String>();
    }
}

/*
 * Drives a cache-cleaning screen that moves between three panes: a top summary with phone and SD
 * storage gauges, a scan list, and a finish pane. Storage usage is read with StatFs when the
 * screen is created. Scanning, size queries and cleaning are handed to helper threads, a handler
 * and listeners that are all given this activity, so they can reach its lists, counters and
 * protected methods such as requestPackageSize, sortItems, cleanPath and showCleanResult. Shared
 * state lives in the item lists, the selected and cleaned byte counters and the scanning flag, and
 * every pane change goes through one AnimationHelper. Cleaned totals persist in the CACHECLEANSIZE
 * preferences so the next visit can show them.
 */
package com.telletor.filemaster;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.telletor.adapter.CacheAdapter;
import com.telletor.common.AnimationHelper;
import com.telletor.common.AppInfo;
import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;
import com.telletor.customview.AutoFitImageView;
import com.telletor.customview.CircleProgressBar;
import com.telletor.customview.CleanTopView;
import com.telletor.iFileApp.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CacheCleanActivity extends SherlockFragmentActivity {

  private LinearLayout topLayout;
  private View	     cleanLayout; //扫描缓存的view
  private View	     cleanOverLayout; //清理完成的view
  AutoFitImageView overviewImage;

  CleanTopView topView;
  TextView  scanText;
  TextView  overText;
  TextView  overRecordText;
  Button     cleanButton;

  ListView appListView;
  CircleProgressBar phoneProgress;
  CircleProgressBar sdProgress;
  TextView	recordText;

  AnimationHelper viewSwitcher = null;

  /**
   * Strings used by openAppDetails to build the settings intent on different API levels; the last
   * two name the settings package and its details activity for devices below API 9.
   */
  private String packageScheme		= "package";
  private String appPkgNameExtra		= "com.android.settings.ApplicationPkgName";
  private String pkgExtra		= "pkg";
  private String settingsPackage		= "com.android.settings";
  private String installedAppDetailsClass	= "com.android.settings.InstalledAppDetails";

  Dialog cleanDialog = null;

  CacheAdapter cacheAdapter;

  /**
   * Raw lists reachable by the helper classes; onClick assigns new instances to appItems and
   * resultItems on each scan, so anything still holding the old references keeps the old lists.
   */
  List pendingItems = new ArrayList();
  List<AppInfo> resultItems = new ArrayList<AppInfo>();
  List<AppInfo> appItems = new ArrayList<AppInfo>();

  /**
   * selectedSize is the byte count shown in topView and in the clean confirmation; cleanedSize is
   * what showCleanResult reports and adds to the stored total.
   */
  long selectedSize = 0;
  long cleanedSize = 0;
  private long totalBytes = 0;
  private long freeBytes = 0;
  int appCount = 0;
  int phonePercent = 0;
  int sdPercent = 0;
  private String phoneSizeText;
  private String sdSizeText;

  /**
   * Set true when a scan is started from btn_scan and set false again in onBackPressed.
   */
  boolean scanning = false;

  protected final int MSG_SCAN_START = 0;
  protected final int MSG_SCAN_PROGRESS = 1;
  protected final int MSG_SCAN_FINISH = 2;

  protected Handler handler = new CacheCleanHandler(this);

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    scanning = false;
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
  }

  private void refreshSdCardUsage()
  {
    // Totals are reset and then summed over every ScanManager.scanPaths entry, so several volumes
    // are shown together in one gauge.
    freeBytes = 0;
    totalBytes = 0;
    for (int i = 0; i < ScanManager.scanPaths.size(); i++) {
      String path = ScanManager.scanPaths.get(i);
      File pathFile = new File(path);
      StatFs sf = new StatFs(pathFile.getPath());

      long blockSize = sf.getBlockSize();
      long freeBlocks = sf.getAvailableBlocks();
      long tmpTotalBytes = sf.getBlockCount();

      long tmpFreeBytes = freeBlocks * blockSize;
      freeBytes += tmpFreeBytes;
      totalBytes += tmpTotalBytes * blockSize;
    }

    if (totalBytes != 0) {
      // Percent used, multiplied before dividing to keep integer precision: total 1000 bytes with
      // 250 free gives 750*100/1000 = 75; the zero check avoids dividing by zero when no path was
      // counted.
      sdPercent = (int)((totalBytes - freeBytes) * 100L / totalBytes);
      sdSizeText = Formatter.formatFileSize(this, totalBytes - freeBytes) + "/" + Formatter.formatFileSize(this, totalBytes);
      sdProgress.setArcConfig(-45.0F, -14305213, sdSizeText, getString(R.string.memory_sdcard));
    }
  }

  void setCleanButtonState(boolean enabled)
  {
    // The scanning label is the cache_scanning string with its final character dropped.
    String scanningText = getString(R.string.cache_scanning).substring(0, getString(R.string.cache_scanning).length() - 1);
    // Enabled shows the one-key clean label and selector background; disabled makes the button
    // unclickable and shows the scanning label, as btn_scan does before starting its thread.
    if (enabled)
    {
      String cleanAllText = getString(R.string.onekey_clean);
      cleanButton.setClickable(true);
      cleanButton.setTextColor(Color.WHITE);
      cleanButton.setText(cleanAllText);
      cleanButton.setBackgroundResource(R.drawable.button_cleanall_selector);
    }
    else
    {
      cleanButton.setClickable(false);
      cleanButton.setTextColor(Color.BLACK);
      cleanButton.setText(scanningText);
      cleanButton.setBackgroundResource(R.drawable.cachescanning);
    }
  }

  public void onClick(View view)
  {
    switch (view.getId()) {
      case R.id.btn_share:
        FileUtils.shareApp(this);
        break;
      case R.id.btn_cleanover:
        onBackPressed();
        break;
      case R.id.btn_scan:
        // Swaps the top pane for the scan pane, then resets the counters and views before the
        // thread starts.
        viewSwitcher.slideInFromRight(cleanLayout);
        viewSwitcher.slideOutToLeft(topLayout);
        scanning = true;
        // The cleared list goes to the adapter first so the list view empties; the new lists
        // assigned afterwards are not passed to the adapter here.
        appItems.clear();
        cacheAdapter.setItems(appItems);
        selectedSize = 0;
        appCount = 0;
        topView.setFileSize(this, selectedSize);

        appItems = new ArrayList();
        resultItems = new ArrayList();
        setCleanButtonState(false);
        CacheScanThread t = new CacheScanThread(this);
        t.start();
        break;
      case R.id.btn_autoclean:
        MobclickAgent.onEvent(this, "CACHE_CLEAR_ALL");
        // A new confirmation dialog is built on every click; its text appends the current
        // selectedSize, its buttons get listeners holding this activity, and cleanDialog keeps the
        // latest instance.
        View layout = LayoutInflater.from(this).inflate(R.layout.activity_cacheclean_makesure_clean_dialog, null);

        TextView cleanAllCacheText = (TextView) layout.findViewById(R.id.txt_clean_allcache);
        cleanAllCacheText.setText(getString(R.string.makesure_clean_allcache) + "(" + Formatter.formatFileSize(this, selectedSize) + ")");

        Button okButton = (Button) layout.findViewById(R.id.btn_cleancache_ok);
        okButton.setOnClickListener(new CleanConfirmListener(this));
        Button cancelButton = (Button) layout.findViewById(R.id.btn_cleancache_cancel);
        cancelButton.setOnClickListener(new CleanCancelListener(this));
        cleanDialog = new Dialog(this, R.style.customdialog);
        cleanDialog.setContentView(layout);
        cleanDialog.setCanceledOnTouchOutside(true);
        cleanDialog.show();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cacheclean);
    MobclickAgent.onEvent(this, "IN_CACHECLEAN_ACTIVITY");

    setTitle(R.string.menu_cacheclean);

    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    topLayout = ((LinearLayout)findViewById(R.id.TopLayout));

    View progress_layout01 = findViewById(R.id.memorylayout00);
    phoneProgress = ((CircleProgressBar)progress_layout01.findViewById(R.id.tasks_view));
    View progress_layout02 = findViewById(R.id.memorylayout01);
    sdProgress = ((CircleProgressBar)progress_layout02.findViewById(R.id.tasks_view));

    // Reads the figures showCleanResult stores: UP is the last clean and TOTAL the running sum,
    // both 0 before the first clean.
    SharedPreferences preferences = getSharedPreferences("CACHECLEANSIZE", MODE_PRIVATE);
    long cacheCleanedSize_total = preferences.getLong("CACHECLEANSIZE_TOTAL", 0);
    long cacheCleanedSize_up = preferences.getLong("CACHECLEANSIZE_UP", 0);
    String recordTxt = String.format(getString(R.string.show_cacheclean_info),
      new Object[] { Formatter.formatFileSize(this, cacheCleanedSize_up), 
      Formatter.formatFileSize(this, cacheCleanedSize_total) });

    recordText = ((TextView)findViewById(R.id.record_txt));
    recordText.setText(recordTxt);

    cleanLayout = findViewById(R.id.CleanLayout);
    cleanButton = ((Button)cleanLayout.findViewById(R.id.btn_autoclean));

    scanText = ((TextView)cleanLayout.findViewById(R.id.scan_txt));

    topView = ((CleanTopView)cleanLayout.findViewById(R.id.top_size_view));
    topView.setFileSize(this, selectedSize);

    appListView = ((ListView)cleanLayout.findViewById(R.id.appinfo_listview));

    cacheAdapter = new CacheAdapter(this, appItems);
    appListView.setAdapter(cacheAdapter);
    appListView.setOnItemClickListener(new CacheItemClickListener(this));

    viewSwitcher = new AnimationHelper();
    cleanOverLayout = findViewById(R.id.CleanOverLayout);
    overviewImage = ((AutoFitImageView)cleanOverLayout.findViewById(R.id.overview));

    Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.overview_100);
    overviewImage.setImage(b);

    overText = ((TextView)cleanOverLayout.findViewById(R.id.over_txt));
    overRecordText = ((TextView)cleanOverLayout.findViewById(R.id.overrecord_txt));

    // Phone storage is measured on the data directory; block counts give the percent and are
    // multiplied by blockSize only for the text, e.g. 1000 blocks with 400 available gives 60.
    File dataDir = Environment.getDataDirectory();
    StatFs sf = new StatFs(dataDir.getPath());

    long availCount = 0;
    long totalCount = 0;

    long blockSize = sf.getBlockSize();

    totalCount = sf.getBlockCount();
    availCount = sf.getAvailableBlocks();

    if (totalCount > 0L) {
      phonePercent = (int)((totalCount - availCount) * 100L / totalCount);
    }

    phoneSizeText = Formatter.formatFileSize(this, totalCount * blockSize - availCount * blockSize) + "/" + Formatter.formatFileSize(this, totalCount * blockSize);
    phoneProgress.setArcConfig(-135.0F, -16600843, phoneSizeText, getString(R.string.memory_phone));

    refreshSdCardUsage();

    // CacheScanRunnable starts on its own thread as soon as the views and gauges are ready,
    // without waiting for btn_scan.
    new Thread(new CacheScanRunnable(this)).start();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
    }
    // Returns true for any item, handled or not.
    return true;
  }

  /**
   * Starts CacheCleanThread with this activity and returns at once while that thread runs.
   */
  protected final void startClean()
  {
    new CacheCleanThread(this).start();
  }

  protected final void openAppDetails(String selectedPkg)
  {
    try
    {
      Intent intent = new Intent();
      int sdkVersion = Build.VERSION.SDK_INT;
      // API 9 and later use the application-details settings action with a URI in the package
      // scheme; lower levels target the settings details activity directly, putting the package
      // under pkg on API 8 and under the longer extra name below that.
      if (sdkVersion >= 9) {
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts(packageScheme, selectedPkg, null);
        intent.setData(uri);
      } else {
        String appPkgName = sdkVersion == 8 ? pkgExtra : appPkgNameExtra;
        intent.setAction("android.intent.action.VIEW");
        intent.setClassName(settingsPackage, installedAppDetailsClass);
        intent.putExtra(appPkgName, selectedPkg);
      }
      // Any failure, such as no activity matching the intent, is ignored and nothing is opened.
      startActivity(intent);
    }
    catch (Exception localException)
    {
    }
  }

  protected final void sortItems(List items)
  {
    Collections.sort(items, new CacheSizeComparator(this));
  }

  protected final void showCleanResult(boolean success)
  {
    viewSwitcher.slideInFromRight(cleanOverLayout);
    viewSwitcher.slideOutToLeft(cleanLayout);

    overText.setVisibility(success ? View.VISIBLE : View.GONE);

    SpannableString sumBuilder = null;
    // The formatted size is found inside the message with indexOf and enlarged 1.5 times plus
    // styled, so the format string must contain the size text exactly as formatted.
    if (success) {
      String sizeText = Formatter.formatFileSize(this, cleanedSize);
      String sumText = String.format(getString(R.string.clean_over_txt01), new Object[] { sizeText });
      int startPos = sumText.indexOf(sizeText);
      int endPos = startPos + sizeText.length();
      sumBuilder = new SpannableString(sumText);
      sumBuilder.setSpan(new RelativeSizeSpan(1.5F), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      sumBuilder.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    else
    {
      sumBuilder = new SpannableString(getString(R.string.noapp_needto_clean));
    }
    overRecordText.setText(sumBuilder);

    // Only a successful clean is recorded: UP is overwritten with this run and TOTAL grows, e.g. a
    // stored 30 MB plus 5 MB cleaned stores 35 MB total and 5 MB up.
    if (success) {
      SharedPreferences preferences = getSharedPreferences("CACHECLEANSIZE", MODE_PRIVATE);
      long cacheCleanedSize_total = preferences.getLong("CACHECLEANSIZE_TOTAL", 0);
      cacheCleanedSize_total += cleanedSize;
      SharedPreferences.Editor editor = preferences.edit();
      editor.putLong("CACHECLEANSIZE_UP", cleanedSize);
      editor.putLong("CACHECLEANSIZE_TOTAL", cacheCleanedSize_total);
      editor.commit();
    }
  }

  public final void requestPackageSize(String packageName)
  {
    if (packageName != null) {
      try {
        PackageManager pm = getPackageManager();
        try
        {
          // getPackageSizeInfo is looked up by reflection, first with a package name and an
          // observer; a CacheStatsObserver built on this activity is passed as that observer.
          Method m = pm.getClass().getMethod("getPackageSizeInfo", new Class[] { String.class, IPackageStatsObserver.class });

          m.invoke(pm, new Object[] { packageName, new CacheStatsObserver(this) });
        } catch (Exception e) {
          // Second lookup of the signature that also takes a user number, derived by integer
          // division of the UID, e.g. UID 1010045 / 100000 gives 10.
          try { Method m = pm.getClass().getDeclaredMethod("getPackageSizeInfo", new Class[] { String.class, Integer.TYPE, IPackageStatsObserver.class });
            int userId = android.os.Process.myUid() / 100000;
            m.invoke(pm, new Object[] { packageName, Integer.valueOf(userId), new CacheStatsObserver(this) }); } catch (Exception e2) {
            throw e2;
          }
          throw e;
        }
      } catch (Exception e) {
        e.printStackTrace();
        // No answer will come for this app, so it counts as scanned without a size.
        appCount++;
        handler.sendEmptyMessage(0);
      }
    }
  }

  /**
   * Empties the path's contents first, then removes the path itself if it still exists; any
   * exception is printed rather than thrown.
   */
  protected final void cleanPath(String path)
  {
    try {
      deleteRecursively(path);
      File file = new File(path);
      if (file.exists())
        FileUtils.deleteFile(this, file);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void deleteRecursively(String dirPath)
  {
    File dirFile = new File(dirPath);
    if (dirFile.exists())
      if (dirFile.isFile())
      {
        FileUtils.deleteFile(this, dirFile);
      }
      else if (dirFile.isDirectory())
      {
        // Child paths add a separator only when dirPath lacks a trailing one, so /a/ and /a both
        // give /a/x.
        String[] fileArr = dirFile.list();
        for (int i = 0; i < fileArr.length; i++) {
          File file;
          if (dirPath.endsWith(File.separator))
            file = new File(dirPath + fileArr[i]);
          else {
            file = new File(dirPath + File.separator + fileArr[i]);
          }
          if (file.isFile())
            FileUtils.deleteFile(this, file);
          // Subdirectories are emptied by recursion, then cleanPath walks the now empty directory
          // once more and deletes it.
          if (file.isDirectory()) {
            deleteRecursively(dirPath + "/" + fileArr[i]);
            cleanPath(dirPath + "/" + fileArr[i]);
          }
        }
      }
  }
}

/*
 * Binds each File in the fragment's fileList to a list row showing an icon, the name, a date line
 * and a size or item count. The list is the fragment's own object, so refresh and the fragment
 * work on the same entries. Row colors follow the fragment's selectedFiles and inSelectionMode.
 * The ScanManager singleton decides whether detail texts are shown and whether hidden entries
 * count toward a folder's total. For folders the date line may gain a name from DirNameDatabase or
 * an app label; for files in viewMode 115 it may be replaced by a backupLabels value.
 */
package com.telletor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telletor.common.ScanManager;
import com.telletor.common.DirNameDatabase;
import com.telletor.common.FileThumbnailLoader;
import com.telletor.common.FileUtils;
import com.telletor.common.HiddenFileFilter;
import com.telletor.common.SettingItem;
import com.telletor.filemaster.LocalFileManagerFragment;
import com.telletor.iFileApp.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public final class LocalFileAdapter extends BaseAdapter {

  private List files;
  private Context context;
  private int viewMode;
  private LayoutInflater inflater;
  private LocalFileManagerFragment fragment;
  private boolean isChinese;

  /**
   * Keeps a reference to the fragment's fileList, so the fragment must have created that list
   * before this adapter is built.
   */
  public LocalFileAdapter(Context context,
      LocalFileManagerFragment fragment, int viewMode) {
    // viewMode 115 is the mode in which a backupLabels entry replaces the date line for files.
    this.viewMode = 115;
    this.isChinese = true;
    this.context = context;
    this.fragment = fragment;
    this.files = fragment.fileList;
    this.inflater = LayoutInflater.from(this.context);
    this.viewMode = viewMode;
    // Only a default locale whose language is zh turns on the DirNameDatabase lookup for folder
    // rows; this value replaces the true set above.
    this.isChinese = "zh".equalsIgnoreCase(Locale.getDefault().getLanguage());
  }

  /**
   * Passes the shared list to FileUtils.removeMissingFiles before redrawing, so any change it
   * makes is also seen by the fragment.
   */
  public final void refresh() {
    FileUtils.removeMissingFiles(this.files);

    this.notifyDataSetChanged();
  }

  public final int getCount() {
    return this.files.size();
  }

  public final Object getItem(int position) {
    return null;
  }

  public final long getItemId(int position) {
    return 0L;
  }

  public final View getView(int position, View convertView, ViewGroup parent) {
    ImageView icon;
    if (convertView == null) {
      convertView = this.inflater.inflate(R.layout.listview_cell, null);
      icon = (ImageView) convertView.findViewById(R.id.app_icon);
    } else {
      icon = (ImageView) convertView.findViewById(R.id.app_icon);
      // A reused row may still have an image load pending for its old file; cancelling it keeps
      // that image from landing on the new row.
      ImageLoader.getInstance().cancelDisplayTask(icon);
    }

    TextView file = (TextView) convertView.findViewById(R.id.lab_file);
    TextView time = (TextView) convertView.findViewById(R.id.lab_time);
    TextView size = (TextView) convertView.findViewById(R.id.lab_size);
    convertView.findViewById(R.id.lab_msg);
    RelativeLayout selectcheck = (RelativeLayout)
        convertView.findViewById(R.id.select_check);
    ImageView selecticon = (ImageView) convertView.findViewById(R.id.select_icon);
    RelativeLayout iconBackground = (RelativeLayout)
        convertView.findViewById(R.id.file_img_bglayout);
    RelativeLayout detailLayout = (RelativeLayout) convertView.findViewById(R.id.detail_layout);
    // Backgrounds and colors are set on every bind because a recycled row still carries the
    // previous row's state.
    convertView.setBackgroundResource(R.drawable.listview_selector);
    iconBackground.setBackgroundResource(R.color.nullcolor);
    if (this.fragment.inSelectionMode) {
      selecticon.setVisibility(View.VISIBLE);
    } else {
      selecticon.setVisibility(View.GONE);
    }

    // When detail is hidden, the time and size texts are not updated below; their layout is gone,
    // so stale text is never seen.
    if (ScanManager.getInstance().showFileInfo) {
      detailLayout.setVisibility(View.VISIBLE);
    } else {
      detailLayout.setVisibility(View.GONE);
    }

    File f = (File) this.files.get(position);
    // contains matches by File.equals, which compares path names, so a selection survives even
    // when the File objects differ.
    if (this.fragment.selectedFiles.contains(f)) {
      selectcheck.setBackgroundColor(this.context.getResources()
          .getColor(R.color.select_on_color));
      selecticon.setBackgroundResource(R.drawable.item_selected);
      file.setTextColor(Color.WHITE);
      time.setTextColor(Color.WHITE);
      size.setTextColor(Color.WHITE);
    } else {
      selectcheck.setBackgroundColor(this.context.getResources()
          .getColor(R.color.nullcolor));
      selecticon.setBackgroundResource(R.drawable.item_select_selector);
      file.setTextColor(this.context.getResources()
          .getColorStateList(R.color.cell_text_selector));
      time.setTextColor(this.context.getResources().
          getColorStateList(R.color.cell_subtext_selector));
      size.setTextColor(this.context.getResources()
          .getColorStateList(R.color.cell_subtext_selector));
    }

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    String date = sdf.format(f.lastModified());
    String temptime;
    if (f.isDirectory()) {
      // Names that start with a dot get the hidden-folder icon.
      if (f.getName().startsWith(".")) {
        icon.setImageResource(R.drawable.foldericon_hide);
      } else {
        icon.setImageResource(R.drawable.foldericon);
      }

      if (ScanManager.getInstance().showFileInfo) {
        // A null listing shows (0). Otherwise the count covers all entries when showHidden is on,
        // or only those that pass HiddenFileFilter.
        if (f.list() == null) {
          size.setText("(0)");
        } else if (ScanManager.getInstance().showHidden) {
          size.setText("( " + f.list().length + " )");
        } else {
          File[] folderList = f.listFiles(new HiddenFileFilter());
          if (folderList == null) {
            size.setText("(0)");
          } else {
            size.setText("( " + folderList.length + " )");
          }
        }

        boolean bAppLabel = false;

        // The folder-name suffix is looked up only for a Chinese locale and only if the database
        // exists; in every other case the line is the bare date.
        if (this.isChinese) {
          String dirname;
          if (DirNameDatabase.databaseExists(this.context)) {
            dirname = DirNameDatabase.getInstance(this.context).getDirName(f.getAbsolutePath());
            if (dirname != null) {
              temptime = date + "    (" + dirname + ")";
              time.setText(temptime);
            } else {
              time.setText(date);
            }
          } else {
            time.setText(date);
          }
        } else {
          time.setText(date);
        }

        // Folders directly under <scan path>/Android/data of the first or second scan path get an
        // app label, which replaces any folder-name suffix set above. Example: with scanPaths
        // holding /sdcard, /sdcard/Android/data/x matches and shows the date plus the label
        // FileUtils.getAppLabel returns for x. scanPaths must hold at least one entry.
        if (ScanManager.scanPaths.size() > 1) {
          bAppLabel = (f.getParent().equals(ScanManager.scanPaths.get(1) + "/Android/data")
              || f.getParent().equals(ScanManager.scanPaths.get(0) + "/Android/data"));
        } else {
          bAppLabel = f.getParent().equals(ScanManager.scanPaths.get(0) + "/Android/data");
        }

        if (bAppLabel) {
          String appLabel = FileUtils.getAppLabel(this.context, f.getName());
          if (appLabel != null) {
            temptime = date + "    (" + appLabel + ")";
            time.setText(temptime);
          } else {
            time.setText(date);
          }
        }
      }
    } else {
      // Files hand both the icon and its background layout to FileThumbnailLoader, which fills
      // them from the file.
      FileThumbnailLoader loader = new FileThumbnailLoader(this.context, iconBackground, icon);
      loader.setThumbnail(f);
      if (ScanManager.getInstance().showFileInfo) {
        size.setText(FileUtils.formatFileSize(f.length()));
        // backupLabels text replaces the date only in mode 115 and only when an entry exists for this
        // exact path.
        if (this.viewMode == 115) {
          if (ScanManager.backupLabels.get(f.getAbsolutePath()) != null) {
            temptime = ((SettingItem) ScanManager.backupLabels.get(f.getAbsolutePath())).value;
            time.setText(temptime);
          } else {
            time.setText(date);
          }
        } else {
          time.setText(date);
        }
      }
    }

    file.setText(f.getName());
    return convertView;
  }
}

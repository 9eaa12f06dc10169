/*
 * Expandable list adapter for the file-transfer screen. Each group is a Transfer from the
 * fragment's transfers list, and each child is one TransferStats entry in that transfer's files
 * map, addressed by position in the map's key set. Child rows show name, size, progress, the
 * transfer time and a type icon. Group rows show direction text with the label and a stop button
 * tagged with its Transfer, whose clicks go to the fragment. Each child view is also stored in the
 * fragment's viewCache under a key built from transfer id and file number.
 */
package com.telletor.filemaster;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telletor.common.FileTypes;
import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;
import com.telletor.server.Transfer;
import com.telletor.server.TransferStats;

import java.text.SimpleDateFormat;

final class TransferListAdapter extends BaseExpandableListAdapter {

    final FileTransferTaskFragment fragment;

    private TransferListAdapter(FileTransferTaskFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * The byte argument is ignored; this is the only way to reach the private constructor.
     */
    TransferListAdapter(FileTransferTaskFragment fragment, byte b) {
        this(fragment);
    }

    @Override
    public final Object getChild(final int groupPosition,
            final int childPosition) {
        // The key set is turned into a new array on every call, so each lookup costs time in
        // proportion to the number of files.
        Transfer transfer = fragment.transfers.get(groupPosition);
        // in the key order that getChildView shows
        return transfer.files.get(transfer.files.keySet().toArray()[childPosition]);
    }

    @Override
    public final long getChildId(final int groupPosition, final int childPosition) {
        // Both child and group ids are plain positions, so an id follows the row slot rather than
        // a particular file or transfer.
        return childPosition;
    }

    @Override
    public final View getChildView(final int groupPosition,
            final int childPosition, final boolean isLastChild,
            final View convertView, final ViewGroup parentView) {
        Transfer transfer = fragment.transfers.get(groupPosition);
        Integer key = (Integer) transfer.files.keySet().toArray()[childPosition];
        TransferStats stats = transfer.files.get(key);

        // A new view is inflated on every call and convertView is never reused, so each call
        // builds the row from the current stats.
        View v = LayoutInflater.from(fragment.getActivity()).inflate(
                R.layout.transfer_cell, null);
        v.setBackgroundResource(R.drawable.listview_selector);
        ImageView appIcon = (ImageView) v.findViewById(R.id.app_icon);
        TextView title = (TextView) v.findViewById(R.id.lab_filename);
        TextView detail = (TextView) v.findViewById(R.id.lab_message);
        TextView size = (TextView) v.findViewById(R.id.lab_size);
        TextView progressText = (TextView) v
                .findViewById(R.id.progressMessage);
        ProgressBar progressBar = (ProgressBar) v
                .findViewById(R.id.progressBar);

        title.setText(FileUtils.getFileName(stats.name));
        size.setText(FileUtils.formatFileSize(stats.size));
        progressBar.setMax(100);
        // progress is a fraction. Example: 0.456 gives bar value 45 after the int cast truncates,
        // and text 45.6% from the one-decimal format.
        progressBar.setProgress((int) (stats.progress * 100));
        progressText.setText(String.format("%.1f", stats.progress * 100) + "%");
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // timestamp is in seconds. The long multiply turns it into milliseconds without int
        // overflow.
        detail.setText(s.format(transfer.timestamp * 1000L));

        // kind 1 always gets the folder icon. Otherwise file-name checks run in order, the first
        // match wins, and a name matching none gets the unknown icon.
        if (stats.kind == 1) {
            appIcon.setImageResource(R.drawable.foldericon);
        } else if (FileTypes.isImage(stats.name)) {
            // Real thumbnails are loaded only while showThumbnails is set. Otherwise every image
            // shows the generic photo icon.
            if (!ScanManager.getInstance().showThumbnails) {
                appIcon.setImageResource(R.drawable.photo);
            } else {
                // In mode 1, the i_send_file_to direction, stats.name is loaded directly as a
                // local path. Other modes look under appFolder, and only once progress reaches
                // 1.0; before that the generic photo icon shows.
                if (transfer.mode == 1) {
                    ImageLoader.getInstance().displayImage("file://" + stats.name, appIcon,
                            ScanManager.getInstance().imageOptions);
                } else {
                    if (stats.progress >= 1.0) {
                        String filePath = ScanManager.appFolder + "/" + stats.name;
                        ImageLoader.getInstance().displayImage("file://" + filePath,
                                appIcon, ScanManager.getInstance().imageOptions);
                    } else {
                        appIcon.setImageResource(R.drawable.photo);
                    }
                }
            }

        } else if (FileTypes.isApk(stats.name)) {
            // icon stays null when thumbnails are off, when a non-mode-1 file has not reached
            // progress 1.0, or when getApkIcon gives null; each of these falls back to the generic
            // APK icon.
            Drawable icon = null;
            if (ScanManager.getInstance().showThumbnails) {
                if (transfer.mode == 1) {
                    icon = FileUtils.getApkIcon(fragment.getActivity(), stats.name);
                } else {
                    if (stats.progress >= 1.0) {
                        String filePath = ScanManager.appFolder + "/" + stats.name;
                        icon = FileUtils.getApkIcon(fragment.getActivity(), filePath);
                    }
                }
            }
            if (icon != null) {
                appIcon.setImageDrawable(icon);
            } else {
                appIcon.setImageResource(R.drawable.apkicon);
            }
        } else if (FileTypes.isAudio(stats.name)) {
            appIcon.setImageResource(R.drawable.musicicon);
        } else if (FileTypes.isVideo(stats.name)) {
            appIcon.setImageResource(R.drawable.video);
        } else if (FileTypes.isWord(stats.name)) {
            appIcon.setImageResource(R.drawable.word);
        } else if (FileTypes.isExcel(stats.name)) {
            appIcon.setImageResource(R.drawable.excel);
        } else if (FileTypes.isPdf(stats.name)) {
            appIcon.setImageResource(R.drawable.pdf);
        } else if (FileTypes.isPpt(stats.name)) {
            appIcon.setImageResource(R.drawable.ppt);
        } else if (FileTypes.isText(stats.name)) {
            appIcon.setImageResource(R.drawable.txt);
        } else if (FileTypes.isXml(stats.name)) {
            appIcon.setImageResource(R.drawable.xml);
        } else if (FileTypes.isZip(stats.name)) {
            appIcon.setImageResource(R.drawable.zip);
        } else if (FileTypes.isRar(stats.name)) {
            appIcon.setImageResource(R.drawable.rar);
        } else if (FileTypes.isEbook(stats.name)) {
            appIcon.setImageResource(R.drawable.e_book);
        } else if (FileTypes.isHtml(stats.name)) {
            appIcon.setImageResource(R.drawable.html);
        } else {
            appIcon.setImageResource(R.drawable.unknow);
        }

        // group id in the high 32 bits, item counter in the low bits
        long pos = (long) transfer.id << 32;
        // Example: id 3 and count 7 give 3 * 2^32 + 7 = 12884901895. A negative count borrows
        // from the group bits.
        long id = pos + stats.number;
        // The view just built is stored under the combined transfer-and-file id computed above.
        fragment.viewCache.put(id, v);
        return v;
    }

    @Override
    public final int getChildrenCount(final int groupPosition) {
        Transfer transfer = fragment.transfers.get(groupPosition);
        // A null files map counts as zero children. getChild and getChildView read files without
        // this check.
        return transfer.files == null ? 0 : transfer.files
                .keySet().size();
    }

    @Override
    public final Object getGroup(final int groupPosition) {
        return fragment.transfers.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return fragment.transfers.size();
    }

    @Override
    public final long getGroupId(final int groupPosition) {
        return groupPosition;
    }

    @Override
    public final View getGroupView(final int groupPosition,
            final boolean isExpanded, final View convertView,
            final ViewGroup parentView) {
        Transfer transfer = fragment.transfers.get(groupPosition);
        View v = LayoutInflater.from(fragment.getActivity()).inflate(
                R.layout.transfer_title_cell, null);
        TextView detail = (TextView) v.findViewById(R.id.lab_message);
        Button stop = (Button) v.findViewById(R.id.btn_cancel);
        // Read again from the same list at the same index, so this is the same Transfer as
        // transfer.
        Transfer group = fragment.transfers.get(groupPosition);
        // Direction 1 picks the i_send_file_to text and any other value picks send_file_to_me.
        // Both are filled with label.
        if (transfer.mode == 1) {
            detail.setText(String.format(
                    fragment.getString(R.string.i_send_file_to), group.label));
        } else {
            detail.setText(String.format(
                    fragment.getString(R.string.send_file_to_me), group.label));
        }
        // The fragment is the click listener for every stop button and can tell which transfer was
        // clicked from the view's tag.
        stop.setTag(transfer);
        stop.setOnClickListener(fragment);
        return v;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final boolean isChildSelectable(final int groupPosition,
            final int childPosition) {
        return true;
    }

}

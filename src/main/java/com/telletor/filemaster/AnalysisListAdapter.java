/*
 * Builds the rows of the storage-analysis list from the activity's fileList. Each row shows the
 * entry's name and size, its share of used space as a bar and a percent, its kind and state, and
 * whether it is selected. Recycled row views are reused, and any image load still pending on the
 * reused icon is cancelled first. Without that, a late thumbnail could land in the wrong row.
 * Directories get a folder icon, and files get a thumbnail from FileThumbnailLoader. selectionMode
 * and selectedList, both owned by the activity, decide whether the check icon shows and which
 * image it uses.
 */
package com.telletor.filemaster;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telletor.common.AnalysisItem;
import com.telletor.common.FileThumbnailLoader;
import com.telletor.common.FileUtils;
import com.telletor.iFileApp.R;

import java.io.File;
import java.text.DecimalFormat;

final class AnalysisListAdapter extends BaseAdapter
{
    final SDCardAnalysis_Activity activity;
    
    AnalysisListAdapter(final SDCardAnalysis_Activity activity) {
        this.activity = activity;
    }
    
    AnalysisListAdapter(final SDCardAnalysis_Activity activity, final byte b) {
        this(activity);
    }
    
    @Override
    public final int getCount() {
        return this.activity.fileList.size();
    }
    
    @Override
    public final Object getItem(final int n) {
        return null;
    }
    
    @Override
    public final long getItemId(final int n) {
        return 0L;
    }
    
    @Override
    public final View getView(final int n, View inflate, final ViewGroup viewGroup) {
        final ImageView imageView;
        if (inflate == null) {
            inflate = LayoutInflater.from(this.activity).inflate(R.layout.activity_sdcard_analysis_listcell, (ViewGroup)null);
            imageView = (ImageView)inflate.findViewById(R.id.app_icon);
        }
        else {
            imageView = (ImageView)inflate.findViewById(R.id.app_icon);
            ImageLoader.getInstance().cancelDisplayTask(imageView);
        }
        inflate.setBackgroundResource(R.drawable.safebox_listview_selector);
        final TextView nameText = (TextView)inflate.findViewById(R.id.lab_filename);
        final TextView messageText = (TextView)inflate.findViewById(R.id.lab_message);
        final TextView sizeText = (TextView)inflate.findViewById(R.id.lab_size);
        final TextView percentText = (TextView)inflate.findViewById(R.id.progressMessage);
        final ProgressBar progressBar = (ProgressBar)inflate.findViewById(R.id.progressBar);
        final RelativeLayout relativeLayout = (RelativeLayout)inflate.findViewById(R.id.select_check);
        final ImageView selectIcon = (ImageView)inflate.findViewById(R.id.select_icon);
        // The check icon is shown or hidden on every bind, because a reused row may carry the
        // other state.
        if (this.activity.selectionMode) {
            selectIcon.setVisibility(View.VISIBLE);
        }
        else {
            selectIcon.setVisibility(View.GONE);
        }
        final AnalysisItem fileItem2 = this.activity.fileList.get(n);
        // A directory with a non-empty note has the note appended to its name, with the note drawn
        // in the light text color.
        if (fileItem2.isDirectory() && !fileItem2.note.equals("")) {
            nameText.setText(FileUtils.highlightMatch(fileItem2.refreshName() + fileItem2.note, fileItem2.note, this.activity.getResources().getColor(R.color.text_color_light)));
        }
        else {
            nameText.setText(fileItem2.refreshName());
        }
        sizeText.setText(fileItem2.sizeText);
        progressBar.setMax(100);
        // Whole-percent share, for example 250 of 1000 bytes gives 25; a used size of 0 gives 0.
        progressBar.setProgress(this.activity.unavailableSize == 0 ? 0 : (int)(fileItem2.size * 100L / this.activity.unavailableSize));
        // The pattern prints at most two decimals and drops trailing zeros, so 12.5 shows as 12.5
        // rather than 12.50.
        final DecimalFormat decimalFormat = new DecimalFormat("###.##");
        // Unlike the bar, this uses floating division: 1 byte of 3 used shows as 33.33%.
        percentText.setText(String.valueOf(decimalFormat.format((double)(fileItem2.size * 100L) / this.activity.unavailableSize)) + "%");
        // Example: kind 2 and state 0 show as 2/0.
        messageText.setText(String.valueOf(fileItem2.kind) + "/" + fileItem2.state);
        if (this.activity.selectedList.contains(fileItem2)) {
            relativeLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.box_listview_selectoron_color));
            selectIcon.setBackgroundResource(R.drawable.item_selected);
        }
        else {
            relativeLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.nullcolor));
            selectIcon.setBackgroundResource(R.drawable.item_unselected);
        }
        if (fileItem2.isDirectory()) {
            imageView.setImageResource(R.drawable.foldericon);
        }
        else {
            // A new loader is made for each bind; unlike the recycle-bin rows, it is given no
            // background layout.
            new FileThumbnailLoader(this.activity, null, imageView).setThumbnail(new File(fileItem2.path));
        }
        return inflate;
    }
}

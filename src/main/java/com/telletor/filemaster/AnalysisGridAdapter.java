/*
 * Supplies the five legend cells of the storage-analysis grid, one each for images, audio, video,
 * documents and other. Each cell gets a category color swatch and a label made of the category
 * name and its formatted byte total. The totals are read from fields of the owning analysis
 * activity, so those fields must be filled before notifyDataSetChanged is called. The last cell
 * works out its size instead of reading one: the used size minus the four category totals.
 */
package com.telletor.filemaster;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telletor.common.FileUtils;
import com.telletor.iFileApp.R;

final class AnalysisGridAdapter extends BaseAdapter
{
    final SDCardAnalysis_Activity activity;
    
    AnalysisGridAdapter(final SDCardAnalysis_Activity activity) {
        this.activity = activity;
    }
    
    /**
     * The byte argument is ignored; this behaves exactly like the one-argument constructor.
     */
    AnalysisGridAdapter(final SDCardAnalysis_Activity activity, final byte b) {
        this(activity);
    }
    
    @Override
    public final int getCount() {
        // Fixed at five because positions 0 to 4 map to the switch cases in getView; a higher
        // count would give cells with no color or text.
        return 5;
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
        // The view passed in for reuse is ignored, so a new cell is inflated on every call.
        inflate = LayoutInflater.from(this.activity).inflate(R.layout.activity_sdcard_analysis_bottom_gridcell, (ViewGroup)null);
        final TextView textView = (TextView)inflate.findViewById(R.id.grid_name);
        final ImageView imageView = (ImageView)inflate.findViewById(R.id.grid_icon);
        switch (n) {
            case 0: {
                imageView.setBackgroundColor(this.activity.getResources().getColor(R.color.sd_analysis_color_photo));
                textView.setText(String.valueOf(this.activity.getString(R.string.image)) + ":" + FileUtils.formatFileSize(this.activity.pictureBytes));
                break;
            }
            case 1: {
                imageView.setBackgroundColor(this.activity.getResources().getColor(R.color.sd_analysis_color_music));
                textView.setText(String.valueOf(this.activity.getString(R.string.audio)) + ":" + FileUtils.formatFileSize(this.activity.musicBytes));
                break;
            }
            case 2: {
                imageView.setBackgroundColor(this.activity.getResources().getColor(R.color.sd_analysis_color_video));
                textView.setText(String.valueOf(this.activity.getString(R.string.video)) + ":" + FileUtils.formatFileSize(this.activity.videoBytes));
                break;
            }
            case 3: {
                imageView.setBackgroundColor(this.activity.getResources().getColor(R.color.sd_analysis_color_document));
                textView.setText(String.valueOf(this.activity.getString(R.string.document)) + ":" + FileUtils.formatFileSize(this.activity.documentBytes));
                break;
            }
            case 4: {
                imageView.setBackgroundColor(this.activity.getResources().getColor(R.color.sd_analysis_color_other));
                // Example: 10 GB used, split as 2, 1, 3 and 0.5 GB across the four categories,
                // leaves 3.5 GB shown as other.
                textView.setText(String.valueOf(this.activity.getString(R.string.other)) + ":" + FileUtils.formatFileSize(this.activity.unavailableSize - this.activity.pictureBytes - this.activity.musicBytes - this.activity.videoBytes - this.activity.documentBytes));
                break;
            }
        }
        return inflate;
    }
    
    @Override
    public final boolean isEnabled(final int n) {
        // Only position 0 can report enabled, as the base adapter decides; positions 1 to 4 always
        // report disabled.
        return (n <= 0) ? super.isEnabled(n) : false;
    }
}

/*
 * Supplies the rows of a sectioned navigation menu. buildMenu fills menuItems from fixed entries,
 * grouped under header items and trimmed by three expand flags read from SharedPreferences.
 * getView turns each position into one of four rows: a header, a tappable entry, a storage-usage
 * row or a bottom bar of buttons. The list sees menuItems plus two extra positions, the storage
 * row at index menuItems.size() and the button bar after it. selectedId picks the highlighted
 * entry, and setSelectedId and reload both redraw through notifyDataSetChanged. The button bar
 * wires its four buttons to the small listener classes in this package.
 */
package com.telletor.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletor.common.ScanManager;
import com.telletor.common.FileUtils;
import com.telletor.common.MenuItem2;
import com.telletor.filemaster.HomeActivity;
import com.telletor.iFileApp.R;

import java.util.ArrayList;

public final class LeftMenuAdapter extends BaseAdapter {
    /**
     * Holds a menu id compared against MenuItem2.id, not a list position; the matching entry is
     * drawn in the highlight color with its icon field.
     */
    private int selectedId;
    /**
     * Full pixel width of the storage bar; the free share of storage is drawn as that fraction of
     * this width.
     */
    private int barWidth;
    private Context context;
    private LayoutInflater inflater;
    private ArrayList menuItems = new ArrayList();
    /**
     * Expand flags for the three collapsible sections; they start true and are overwritten from
     * preferences only when the stored VERSION matches.
     */
    private boolean cateExpanded = true;
    private boolean netToolsExpanded = true;
    private boolean localToolsExpanded = true;

    public LeftMenuAdapter(Context context, int barWidth) {
        this.context = context;
        this.barWidth = barWidth;
        this.inflater = LayoutInflater.from(this.context);
        this.buildMenu();
    }

    /**
     * Only appends to menuItems, so it must start from an empty list; the constructor has one from
     * the field initializer and reload replaces the list first. The order matters because getView
     * checks the item after each entry to decide whether to hide its divider.
     */
    private void buildMenu() {
        SharedPreferences sp = this.context.getSharedPreferences("LEFTMENU_STATE", 0);
        if (sp.getInt("VERSION", 123) == '\u00c9') {
            this.cateExpanded = sp.getBoolean("CateViewShow", true);
            this.netToolsExpanded = sp.getBoolean("NetToolsViewShow", true);
            this.localToolsExpanded = sp.getBoolean("LocalToolsViewShow", true);
        }

        // Entries built with both icon ids 0 are exactly the five ids that getView and isEnabled
        // treat as headers.
        this.menuItems.add(new MenuItem2('\u00e7', this.context.getResources().getString(R.string.menu_local), 0, 0));
        this.menuItems.add(new MenuItem2('\u00cb', this.context.getResources().getString(R.string.menu_folderview), R.drawable.leftmenu_folderview_click, R.drawable.leftmenu_folderview_selector));
        this.menuItems.add(new MenuItem2('\u00d8', this.context.getResources().getString(R.string.menu_appmanager), R.drawable.leftmenu_app_click, R.drawable.leftmenu_app_selector));
        this.menuItems.add(new MenuItem2('\u00e8', this.context.getResources().getString(R.string.menu_cateview), 0, 0));
        this.menuItems.add(new MenuItem2('\u00d9', this.context.getResources().getString(R.string.menu_pictureview), R.drawable.leftmenu_pictureview_click, R.drawable.leftmenu_pictureview_selector));
        this.menuItems.add(new MenuItem2('\u00da', this.context.getResources().getString(R.string.menu_videoview), R.drawable.leftmenu_videoview_click, R.drawable.leftmenu_videoview_selector));
        // A collapsed section still lists its first entries; only the entries inside these blocks
        // are dropped, so with cateExpanded false the category section keeps its picture and video
        // entries.
        if (this.cateExpanded) {
            this.menuItems.add(new MenuItem2('\u00db', this.context.getResources().getString(R.string.menu_musicview), R.drawable.leftmenu_musicview_click, R.drawable.leftmenu_musicview_selector));
            this.menuItems.add(new MenuItem2('\u00dc', this.context.getResources().getString(R.string.menu_documentview), R.drawable.leftmenu_documentview_click, R.drawable.leftmenu_documentview_selector));
        }

        this.menuItems.add(new MenuItem2('\u00e9', this.context.getResources().getString(R.string.menu_nettools), 0, 0));
        this.menuItems.add(new MenuItem2('\u00cf', this.context.getResources().getString(R.string.menu_wifi), R.drawable.leftmenu_netmanager_click, R.drawable.leftmenu_netmanager_selector));
        if (this.netToolsExpanded) {
            this.menuItems.add(new MenuItem2('\u00ce', this.context.getResources().getString(R.string.menu_tranfor), R.drawable.leftmenu_tranfer_click, R.drawable.leftmenu_tranfer_selector));
            this.menuItems.add(new MenuItem2('\u00cc', this.context.getResources().getString(R.string.menu_samba), R.drawable.leftmenu_network_click, R.drawable.leftmenu_network_selector));
        }

        this.menuItems.add(new MenuItem2('\u00ea', this.context.getResources().getString(R.string.menu_localtools), 0, 0));
        this.menuItems.add(new MenuItem2('\u00d0', this.context.getResources().getString(R.string.menu_box), R.drawable.leftmenu_box_click, R.drawable.leftmenu_box_selector));
        if (this.localToolsExpanded) {
            this.menuItems.add(new MenuItem2('\u00d2', this.context.getResources().getString(R.string.menu_cacheclean), R.drawable.leftmenu_cacheclean_click, R.drawable.leftmenu_cacheclean_selector));
            this.menuItems.add(new MenuItem2('\u00d5', this.context.getResources().getString(R.string.menu_sdanalysis), R.drawable.leftmenu_analysis_click, R.drawable.leftmenu_analysis_selector));
            this.menuItems.add(new MenuItem2('\u00d4', this.context.getResources().getString(R.string.menu_recyclebox), R.drawable.leftmenu_recycle_click, R.drawable.leftmenu_recycle_selector));
        }

        // This closing header guarantees that every ordinary entry is followed by another item,
        // which getView relies on when it reads position + 1.
        this.menuItems.add(new MenuItem2('\u00c9', this.context.getResources().getString(R.string.menu_memory), 0, 0));
    }

    /**
     * Rebuilds from the start so that changed expand states in preferences take effect; the new
     * list is needed because buildMenu only appends.
     */
    public final void reload() {
        this.menuItems = new ArrayList();
        this.buildMenu();
        this.notifyDataSetChanged();
    }

    /**
     * Takes a menu id, the value getItemId returns, not a position, and redraws so the highlight
     * moves.
     */
    public final void setSelectedId(int id) {
        this.selectedId = id;
        this.notifyDataSetChanged();
    }

    /**
     * The two fixed rows are the storage row and the button bar. Example: with every section
     * expanded buildMenu adds 18 items, giving 20 rows.
     */
    public final int getCount() {
        return this.menuItems.size() + 2;
    }

    /**
     * Returns null for every position; rows are identified through getItemId instead.
     */
    public final Object getItem(int position) {
        return null;
    }

    /**
     * The storage row at index menuItems.size() gets 1000000000L in place of a menu id; positions
     * inside the list return that item's id.
     */
    public final long getItemId(int position) {
        long result = 1000000000L;
        if(position != this.menuItems.size()) {
            result = (long)((MenuItem2)this.menuItems.get(position)).id;
        }

        return result;
    }

    /**
     * Each call inflates a new row and ignores convertView, so a row's look depends only on its
     * position. An index inside menuItems gives an entry or a header, chosen by id; an index equal
     * to its size gives the storage row; a larger index gives the button bar.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout divider_layout;
        if(position < this.menuItems.size()) {
            // Five ids mark headers; every other id is drawn as an entry with icon, text and
            // divider.
            if(((MenuItem2)this.menuItems.get(position)).id != '\u00c9'
                && ((MenuItem2)this.menuItems.get(position)).id != '\u00e9'
                && ((MenuItem2)this.menuItems.get(position)).id != '\u00ea'
                && ((MenuItem2)this.menuItems.get(position)).id != '\u00e7' && ((MenuItem2)this.menuItems
                .get(position)).id != '\u00e8') {
                convertView = this.inflater.inflate(R.layout.leftmenu_listcell, null);
                final ImageView icon = (ImageView)convertView.findViewById(R.id.menuIcon);
                TextView text = (TextView)convertView.findViewById(R.id.menuText);
                divider_layout = (RelativeLayout)convertView.findViewById(R.id.divider_layout);
                text.setText(((MenuItem2)this.menuItems.get(position)).title);
                // The divider under an entry is hidden when the next item is a header, so the last
                // entry of a section runs straight into the next heading.
                if(((MenuItem2)this.menuItems.get(position + 1)).id == '\u00e9'
                    || ((MenuItem2)this.menuItems.get(position + 1)).id == '\u00ea'
                    || ((MenuItem2)this.menuItems.get(position + 1)).id == '\u00e7'
                    || ((MenuItem2)this.menuItems.get(position + 1)).id == '\u00c9'
                    || ((MenuItem2)this.menuItems.get(position + 1)).id == '\u00e8') {
                    divider_layout.setVisibility(View.GONE);
                }

                // The selected entry gets the solid highlight color and its icon field; the others
                // get a color-state list and altIcon.
                if(((MenuItem2)this.menuItems.get(position)).id == this.selectedId) {
                    text.setTextColor(this.context.getResources().getColor(R.color.select_on_color));
                    icon.setBackgroundResource(((MenuItem2)this.menuItems.get(position)).icon);
                } else {
                    text.setTextColor(this.context.getResources().getColorStateList(R.color.cell_leftmenu_textcolor_selector));
                    icon.setBackgroundResource(((MenuItem2)this.menuItems.get(position)).altIcon);
                }
            } else {
                convertView = this.inflater.inflate(R.layout.left_menu_cate_cell, null);
                TextView _catetext = (TextView)convertView.findViewById(R.id.left_menu_cate_txt);
                ImageView _arrowicon = (ImageView)convertView.findViewById(R.id.arrow_icon);
                _catetext.setText(((MenuItem2)this.menuItems.get(position)).title);
                _catetext.setTextColor(Color.GRAY);
                // Header views are made non-focusable, disabled and non-clickable, but isEnabled
                // separately decides which positions the list treats as selectable.
                convertView.setFocusable(false);
                convertView.setEnabled(false);
                convertView.setClickable(false);
                if(((MenuItem2)this.menuItems.get(position)).id == '\u00e8' || ((MenuItem2)this
                    .menuItems.get(position)).id == '\u00e9' || ((MenuItem2)this.menuItems
                    .get(position)).id == '\u00ea') {
                    _arrowicon.setVisibility(View.VISIBLE);
                } else {
                    _arrowicon.setVisibility(View.INVISIBLE);
                }

                if(((MenuItem2)this.menuItems.get(position)).id == '\u00e8' || ((MenuItem2)this
                    .menuItems.get(position)).id == '\u00e9' || ((MenuItem2)this.menuItems
                    .get(position)).id == '\u00ea') {
                    boolean cateCollapsed = false;
                    boolean netToolsCollapsed = false;
                    boolean localToolsCollapsed = false;
                    if(!this.cateExpanded && ((MenuItem2)this.menuItems.get(position)).id == '\u00e8') {
                        cateCollapsed = true;
                    }

                    if(!this.netToolsExpanded && ((MenuItem2)this.menuItems.get(position)).id == '\u00e9') {
                        netToolsCollapsed = true;
                    }

                    if(this.localToolsExpanded || ((MenuItem2)this.menuItems.get(position)).id != '\u00ea') {
                        localToolsCollapsed = false;
                    } else {
                        localToolsCollapsed = true;
                    }

                    if(cateCollapsed || netToolsCollapsed || localToolsCollapsed) {
                        _arrowicon.setImageResource(R.drawable.leftmenu_cate_open);
                    } else {
                        _arrowicon.setImageResource(R.drawable.leftmenu_cate_close);
                    }
                }
            }
        } else {
            if (position == this.menuItems.size()) {
                convertView = this.inflater.inflate(R.layout.leftmenu_memory_cell, null);
                LinearLayout sdMemoryImageLayout = (LinearLayout)convertView.findViewById(R.id.size_layout_vailable);
                TextView sdMemoryText = (TextView)convertView.findViewById(R.id.txt_sd_memory);
                TextView freeMemoryText = (TextView)convertView.findViewById(R.id.txt_free_memory);
                LinearLayout.LayoutParams params = null;
                // The totals are refreshed first, so the bar and the text show the same scan.
                // Example: barWidth 200, total 100, used 25 gives 150 px.
                FileUtils.computeStorageUsage(ScanManager.scanPaths);
                // The bar shows the free share of storage, while the text below shows used over
                // total.
                long freeBytes = ScanManager.totalBytes - ScanManager.usedBytes;
                int imageWidth = 0;
                // A zero total leaves the bar at width 0 rather than dividing by zero.
                if (ScanManager.totalBytes > 0) {
                    // freeBytes is a long, so barWidth * freeBytes is computed in long and large
                    // byte counts do not overflow int.
                    imageWidth = (int) (barWidth * freeBytes / ScanManager.totalBytes);
                }
                String memsize_final = FileUtils.formatFileSize(ScanManager.totalBytes);
                String memused_final = FileUtils.formatFileSize(ScanManager.usedBytes);
                sdMemoryText.setText(this.context.getResources().getString(R.string.sdcardmemory));
                String storageInfo = memused_final + "/" + memsize_final;
                freeMemoryText.setText(storageInfo);
                freeMemoryText.setTextColor(this.context.getResources().getColor(R.color.select_on_color));
                params = new LinearLayout.LayoutParams(imageWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                sdMemoryImageLayout.setLayoutParams(params);

            } else {
                convertView = this.inflater.inflate(R.layout.leftmenu_bottom_cell, null);
                // The adapter's context must be a HomeActivity; for any other context the cast
                // fails when this row is drawn.
                final HomeActivity activity = (HomeActivity)this.context;
                LinearLayout searchLayout = (LinearLayout)convertView.findViewById(R.id.leftmenu_search);
                // Each button gets its own listener holding this adapter and the activity; in turn
                // they start the search, open the preferences, open the Wi-Fi settings and finish
                // the activity.
                searchLayout.setOnClickListener(new SearchClickListener(this, activity));
                LinearLayout settingLayout = (LinearLayout)convertView.findViewById(R.id.leftmenu_setting);
                settingLayout.setOnClickListener(new SettingClickListener(this, activity));
                LinearLayout hotspotLayout = (LinearLayout)convertView.findViewById(R.id.leftmenu_hotspot);
                hotspotLayout.setOnClickListener(new HotspotClickListener(this, activity));
                LinearLayout exitLayout = (LinearLayout)convertView.findViewById(R.id.leftmenu_exitting);
                exitLayout.setOnClickListener(new ExitClickListener(this, activity));
            }

        }
        return convertView;

    }

    public final boolean isEnabled(int position) {
        return position < this.menuItems.size()
            ? (((MenuItem2)this.menuItems.get(position)).id != '\u00c9'
                       && ((MenuItem2)this.menuItems.get(position)).id != '\u00e7'
            ? super.isEnabled(position) : false) : false;
    }
}

/*
 * A long press outside selection mode turns selection mode on with the pressed entry selected. It
 * also refreshes the list and options menu and consumes the event.
 */
package com.telletor.filemaster;

import android.view.View;
import android.widget.AdapterView;

final class AnalysisLongClickListener implements AdapterView.OnItemLongClickListener
{
    final SDCardAnalysis_Activity activity;
    
    AnalysisLongClickListener(final SDCardAnalysis_Activity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onItemLongClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
        if (!this.activity.selectionMode) {
            this.activity.selectionMode = true;
            this.activity.selectedList.add(this.activity.fileList.get(n));
            this.activity.listAdapter.notifyDataSetChanged();
            this.activity.supportInvalidateOptionsMenu();
            return true;
        }
        // While selection mode is already on, the long press changes nothing and is not consumed.
        return false;
    }
}

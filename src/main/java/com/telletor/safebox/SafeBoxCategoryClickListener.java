/*
 * Opens SafeBoxActivity for the tapped category, passing the category id as an int extra.
 */
package com.telletor.safebox;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class SafeBoxCategoryClickListener implements AdapterView.OnItemClickListener {

    final SafeBoxCategoryActivity activity;

    SafeBoxCategoryClickListener(SafeBoxCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
        // The id comes from the category adapter's getItemId and is narrowed from long to int
        // before it is put in the extra.
        int cate = (int) activity.adapter.getItemId(index);
        Intent intent = new Intent();

        intent.setClass(activity, SafeBoxActivity.class);
        intent.putExtra("MenuInfo.BOXCATE_", cate);
        activity.startActivity(intent);
    }

}

/*
 * On a click, calls layout.click first and then reports the fixed position given at construction
 * to layout.itemClickListener.
 */
package com.telletor.customview;

import android.view.View;

final class PositionClickListener implements View.OnClickListener {

	private final ItemLayout layout;
	private final int position;

	PositionClickListener(ItemLayout layout, int position) {
		this.layout = layout;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {

		layout.click(v);
		layout.itemClickListener.onItemClick(position);
	}
}

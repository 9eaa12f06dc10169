/*
 * Callback that receives the position of a clicked item from PositionClickListener.
 */
package com.telletor.customview;

public interface ItemClickListener {
	void onItemClick(int itemNo);
}

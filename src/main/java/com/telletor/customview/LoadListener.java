/*
 * Callback that TextPager's handler calls for load progress and for load completion.
 */
package com.telletor.customview;

public interface LoadListener {
	public void onLoaded();
}

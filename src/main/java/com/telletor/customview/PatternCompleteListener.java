/*
 * Callback that receives a completed pattern as a raw List.
 */
package com.telletor.customview;

import java.util.List;

public interface PatternCompleteListener {

	public void onComplete(List mPattern);

}

/*
 * Stand-in for the Umeng app-exchange SDK's ExchangeViewManager (not served): there are no offers
 * to show, so adding the exchange view does nothing.
 */
package com.umeng.newxp.view;

import android.content.Context;
import android.view.ViewGroup;

import com.umeng.newxp.controller.ExchangeDataService;

public class ExchangeViewManager {

	public ExchangeViewManager(Context context, ExchangeDataService service) {
	}

	public void addView(ViewGroup parent, int type, String[] keywords) {
	}
}

/*
 * Stand-in for the Umeng app-exchange SDK's ExchangeDataService (not served): loads no offers.
 */
package com.umeng.newxp.controller;

public class ExchangeDataService {

	public ExchangeDataService() {
	}
}

/*
 * Stand-in for the Umeng app-exchange SDK's ExchangeConstants (not served): holds the app key the
 * caller sets; no exchange service is contacted.
 */
package com.umeng.newxp.common;

public class ExchangeConstants {

	public static String APPKEY = "";

	private ExchangeConstants() {
	}
}

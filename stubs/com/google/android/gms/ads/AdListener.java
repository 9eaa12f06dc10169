/*
 * Stand-in for Google Mobile Ads' AdListener (not served). onAdClosed() is the callback for a
 * closed ad; as no ad ever loads, it is never called here.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}
}

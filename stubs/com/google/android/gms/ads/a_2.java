/*
 * Stand-in for Google Mobile Ads' ad listener base class (not served), under the name a_2 its
 * callers use. c() is the callback for a closed ad; as no ad ever loads, it is never called here.
 */
package com.google.android.gms.ads;

public abstract class a_2 {

	public void c() {
	}
}

/*
 * A plain mutable pair of strings; both fields start null.
 */
package com.telletor.common;

public final class KeyValue {
	public String key;
	public String value;
}

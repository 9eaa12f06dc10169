/*
 * Plain holder of display text and a path; note starts empty, not null.
 */
package com.telletor.files;

public final class ItemInfo{
	public String label;
	public String title;
	public String path;
	public String note="";
}

package com.telletor.common;

/**
 * A menu row: its id, the text shown and up to two drawable ids (0 for none); altIcon is the
 * drawable shown while the row is not the selected one.
 */
public final class MenuItem2 {
	public int id = 0;
	public String title = null;
	public int icon = 0;
	public int altIcon = 0;

	public MenuItem2(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public MenuItem2(int id, String title, int icon) {
		this(id, title);
		this.icon = icon;
	}

	public MenuItem2(int id, String title, int icon, int altIcon) {
		this(id, title, icon);
		this.altIcon = altIcon;
	}
}

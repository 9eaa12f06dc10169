package com.telletor.common;

/**
 * Search settings start out empty, with view mode 2, sort mode -1 and no filter.
 */
public final class FileSearchOptions {
	public String title = "";
	public String directory = "";
	public String query = "";
	public long sizeBytes = 0L;
	public int viewMode = 2;
	public int sortMode = -1;
	public boolean hasFilter = false;
}

package com.telletor.files;

import com.telletor.common.FileTypes;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filters by file name only; the directory argument is ignored and the decision is left to
 * FileTypes.isImage.
 */
public final class ImageFileFilter implements FilenameFilter{
	@Override
	public final boolean accept(File dir, String filename){
		return FileTypes.isImage(filename);
	}

}

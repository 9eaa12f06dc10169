/*
 * Accepts only names not starting with a dot; the folder argument is not consulted.
 */
package com.telletor.common;

import java.io.File;
import java.io.FilenameFilter;

public final class HiddenFileFilter implements FilenameFilter {
	public final boolean accept(File folder, String filename) {
		return !filename.startsWith(".");
	}
}

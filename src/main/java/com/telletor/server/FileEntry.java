/*
 * Holds a listed entry's name, kind, size and modification time for sorting and rendering.
 */
package com.telletor.server;

final class FileEntry {
	  public String  name;
	  public boolean isFile;
	  public long    size;
	  public long    lastModified;
	  
	  FileEntry(FileShareServer outer) {
	    super();
	    this.outer = outer;
	  }
	  
	  final FileShareServer outer;
	}

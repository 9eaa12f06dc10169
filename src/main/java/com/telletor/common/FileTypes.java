/*
 * Classifies a file name by the text after its last dot, returning false for a null name or one
 * with no dot. Every test compares without regard to case, so "Clip.MKV" and "clip.mkv" both
 * count. Only the last dot matters: "movie.mp4.part" gives "part" and is not video. The sets
 * overlap across methods, so "a.pdf" passes isPdf and isDocument and "a.zip" passes isZip and
 * isArchive; callers set precedence by the order they ask.
 */
package com.telletor.common;

public final class FileTypes {
	public static boolean isVideo(String fileName) {
		boolean isVideo = false;
		if (fileName != null) {
			int index = fileName.lastIndexOf('.');
			if (index != -1) {
				// For "Clip.MKV" the last dot is at index 4, the extension becomes "mkv", and the
				// result is true.
				String text = fileName.substring(index + 1).toLowerCase();
				if (text.equals("mp4") || text.equals("3gp")
						|| text.equals("3gpp") || text.equals("amv")
						|| text.equals("avi") || text.equals("flv")
						|| text.equals("f4v") || text.equals("asf")
						|| text.equals("divx") || text.equals("dv")
						|| text.equals("mpg") || text.equals("mpeg")
						|| text.equals("rm") || text.equals("rmvb")
						|| text.equals("m4v") || text.equals("wmv")
						|| text.equals("vob") || text.equals("ts")
						|| text.equals("wm") || text.equals("mkv")) {
					isVideo = true;
				}
			}
		}
		return isVideo;
	}

	/**
	 * RealMedia splits by extension: "ra" is audio here while "rm" and "rmvb" are video.
	 */
	public static boolean isAudio(String fileName) {
		boolean isAudio = false;
		if (fileName != null) {
			int index = fileName.lastIndexOf('.');
			if (index != -1) {
				String text = fileName.substring(index + 1).toLowerCase();
				if (text.equals("wav") || text.equals("wma")
						|| text.equals("ra") || text.equals("ogg")
						|| text.equals("mpc") || text.equals("m4a")
						|| text.equals("aac") || text.equals("mpa")
						|| text.equals("mp2") || text.equals("mp3")
						|| text.equals("mid") || text.equals("midi")
						|| text.equals("mka") || text.equals("m1a")
						|| text.equals("m2a") || text.equals("flac")
						|| text.equals("amr")) {
					isAudio = true;
				}
			}
		}
		return isAudio;
	}

	/**
	 * Only png, jpg, jpeg, bmp and gif count; lowering the text first makes the mixed
	 * equalsIgnoreCase and equals checks behave alike.
	 */
	public static boolean isImage(String fileName) {
		boolean isImage = false;
		if (fileName != null) {
			int index = fileName.lastIndexOf('.');
			if (index != -1) {
				String text = fileName.substring(index + 1).toLowerCase();
				if (text.equalsIgnoreCase("png")
						|| text.equalsIgnoreCase("jpg")
						|| text.equalsIgnoreCase("jpeg")
						|| text.equals("bmp")
						|| text.equals("gif")) {
					isImage = true;
				}
			}
		}
		return isImage;
	}

	/**
	 * Compares without case, so "App.APK" counts as an APK.
	 */
	public static boolean isApk(String fileName) {
		boolean isApk = false;
		if (fileName != null) {
			int index = fileName.lastIndexOf('.');
			if (index != -1) {
				String text = fileName.substring(index + 1);
				if (text.equalsIgnoreCase("apk")) {
					isApk = true;
				}
			}
		}
		return isApk;
	}

	public static boolean isText(String fileName) {
		boolean isText = false;
		if (fileName != null) {
			int index = fileName.lastIndexOf('.');
			if (index != -1) {
				String text = fileName.substring(index + 1);
				if (text.equalsIgnoreCase("txt")) {
					isText = true;
				}
			}
		}
		return isText;
	}

	/**
	 * Accepts every e-book extension plus office, PDF, plain text and XML types; the e-book test
	 * handles null itself, which is why the null check can come after it.
	 */
	public static boolean isDocument(String fileName) {
		if (isEbook(fileName))
			return true;
		if (fileName == null) {
			return false;
		}
		int index = fileName.lastIndexOf('.');
		if (index == -1) {
			return false;
		}
		String text = fileName.substring(index + 1).toLowerCase();
		if (text.equals("txt") || text.equals("doc") || text.equals("xls")
				|| text.equals("xlsx") || text.equals("pdf")
				|| text.equals("docx") || text.equals("ppt")
				|| text.equals("xml") || text.equals("pptx")) {
			return true;
		}
		return false;
	}

	/**
	 * Matches only "zip"; isArchive accepts the same names.
	 */
	public static boolean isZip(String fileName) {
		boolean isZip = false;
		if (fileName != null) {
			int index = fileName.lastIndexOf('.');
			if (index != -1) {
				String text = fileName.substring(index + 1);
				if (text.equalsIgnoreCase("zip")) {
					isZip = true;
				}
			}
		}
		return isZip;
	}

	public static boolean isRar(String fileName) {
		boolean isRar = false;
		if (fileName != null) {
			int index = fileName.lastIndexOf('.');
			if (index != -1) {
				String text = fileName.substring(index + 1);
				if (text.equalsIgnoreCase("rar")) {
					isRar = true;
				}
			}
		}
		return isRar;
	}

	/**
	 * Matches "doc" and "docx" only, so a "wps" name is not a Word file here.
	 */
	public static boolean isWord(String fileName) {
		boolean isWord = false;
		if (fileName != null) {
			int index = fileName.lastIndexOf('.');
			if (index != -1) {
				String text = fileName.substring(index + 1).toLowerCase();
				if (text.equals("doc") || text.equals("docx")) {
					isWord = true;
				}
			}
		}
		return isWord;
	}

	/**
	 * Matches "xls" and "xlsx" only.
	 */
	public static boolean isExcel(String fileName) {
		boolean isExcel = false;
		if (fileName != null) {
			int index = fileName.lastIndexOf('.');
			if (index != -1) {
				String text = fileName.substring(index + 1).toLowerCase();
				if (text.equals("xls") || text.equals("xlsx")) {
					isExcel = true;
				}
			}
		}
		return isExcel;
	}

	public static boolean isPdf(String fileName) {
		boolean isPdf = false;
		if (fileName != null) {
			int index = fileName.lastIndexOf('.');
			if (index != -1) {
				String text = fileName.substring(index + 1);
				if (text.equalsIgnoreCase("pdf")) {
					isPdf = true;
				}
			}
		}
		return isPdf;
	}

	/**
	 * Both "ppt" and "pptx" count, compared without case.
	 */
	public static boolean isPpt(String fileName) {
		boolean isPpt = false;
		if (fileName != null) {
			int index = fileName.lastIndexOf('.');
			if (index != -1) {
				String text = fileName.substring(index + 1);
				if (text.equalsIgnoreCase("ppt") || text.equalsIgnoreCase("pptx")) {
					isPpt = true;
				}
			}
		}
		return isPpt;
	}

	public static boolean isXml(String fileName) {
		boolean isXml = false;
		if (fileName != null) {
			int index = fileName.lastIndexOf('.');
			if (index != -1) {
				String text = fileName.substring(index + 1);
				if (text.equalsIgnoreCase("xml")) {
					isXml = true;
				}
			}
		}
		return isXml;
	}

	/**
	 * Covers exactly the two extensions isZip and isRar test singly, so "7z" or "tar" names are
	 * not archives here.
	 */
	public static boolean isArchive(String fileName) {
		boolean isArchive = false;
		if (fileName != null) {
			int index = fileName.lastIndexOf('.');
			if (index != -1) {
				String text = fileName.substring(index + 1).toLowerCase();
				if (text.equals("rar") || text.equals("zip")) {
					isArchive = true;
				}
			}
		}
		return isArchive;
	}

	/**
	 * Only "html" matches, so a ".htm" name returns false.
	 */
	public static boolean isHtml(String fileName) {
		boolean isHtml = false;
		if (fileName != null) {
			int index = fileName.lastIndexOf('.');
			if (index != -1) {
				String text = fileName.substring(index + 1);
				if (text.equalsIgnoreCase("html")) {
					isHtml = true;
				}
			}
		}
		return isHtml;
	}

	/**
	 * "wps" is listed as an e-book, so isDocument accepts it through this test even though isWord
	 * rejects it.
	 */
	public static boolean isEbook(String fileName) {
		boolean isEbook = false;
		if (fileName != null) {
			int index = fileName.lastIndexOf('.');
			if (index != -1) {
				String text = fileName.substring(index + 1).toLowerCase();
				if (text.equals("chm") || text.equals("pdg")
						|| text.equals("wdl") || text.equals("ceb")
						|| text.equals("xeb") || text.equals("caj")
						|| text.equals("nh") || text.equals("kdh")
						|| text.equals("epub") || text.equals("wps")
						|| text.equals("nlc")) {
					isEbook = true;
				}
			}
		}
		return isEbook;
	}
}

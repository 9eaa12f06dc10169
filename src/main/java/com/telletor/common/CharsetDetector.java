package com.telletor.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Names the charset of a text file from its first 64 KB: a byte order mark first, then UTF-16
 * told by where its zero bytes fall, then UTF-8 if every byte sequence is valid UTF-8, else GBK
 * (ISO-8859-1 where the platform has no GBK). Two-byte text is always named "UTF-16LE" or
 * "UTF-16BE", which is what the text pager steps by.
 */
public final class CharsetDetector {
	private static final int SAMPLE_SIZE = 65536;

	public final String detect(File file) {
		byte[] buffer = new byte[SAMPLE_SIZE];
		int length = 0;
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			int read;
			while (length < buffer.length && (read = in.read(buffer, length, buffer.length - length)) > 0) {
				length += read;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		// A sample shorter than the file may end inside a multi-byte character.
		return detect(buffer, length, length < file.length());
	}

	private static String detect(byte[] data, int length, boolean truncated) {
		if (length >= 3 && (data[0] & 0xFF) == 0xEF && (data[1] & 0xFF) == 0xBB && (data[2] & 0xFF) == 0xBF) {
			return "UTF-8";
		}
		if (length >= 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xFE) {
			return "UTF-16LE";
		}
		if (length >= 2 && (data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xFF) {
			return "UTF-16BE";
		}

		// Without a mark, UTF-16 text of Latin letters has a zero in every other byte.
		int evenZeros = 0;
		int oddZeros = 0;
		for (int i = 0; i < length; i++) {
			if (data[i] == 0) {
				if ((i & 1) == 0) {
					evenZeros++;
				} else {
					oddZeros++;
				}
			}
		}
		int pairs = length / 2;
		if (pairs > 0 && oddZeros * 4 >= pairs && evenZeros * 4 < oddZeros) {
			return "UTF-16LE";
		}
		if (pairs > 0 && evenZeros * 4 >= pairs && oddZeros * 4 < evenZeros) {
			return "UTF-16BE";
		}

		if (isUtf8(data, length, truncated)) {
			return "UTF-8";
		}
		return Charset.isSupported("GBK") ? "GBK" : "ISO-8859-1";
	}

	private static boolean isUtf8(byte[] data, int length, boolean truncated) {
		int i = 0;
		while (i < length) {
			int b = data[i] & 0xFF;
			int trailing;
			if (b < 0x80) {
				i++;
				continue;
			} else if (b >= 0xC2 && b <= 0xDF) {
				trailing = 1;
			} else if (b >= 0xE0 && b <= 0xEF) {
				trailing = 2;
			} else if (b >= 0xF0 && b <= 0xF4) {
				trailing = 3;
			} else {
				return false;
			}
			if (i + trailing >= length) {
				// Only a cut-off sample may end in the middle of a character.
				return truncated;
			}
			for (int k = 1; k <= trailing; k++) {
				if ((data[i + k] & 0xC0) != 0x80) {
					return false;
				}
			}
			i += trailing + 1;
		}
		return true;
	}
}

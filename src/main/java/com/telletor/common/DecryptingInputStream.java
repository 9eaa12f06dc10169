/*
 * Wraps an InputStream and subtracts 103 from every byte delivered through read(byte[]), while the
 * single-byte read() returns source bytes unchanged.
 */
package com.telletor.common;

import java.io.IOException;
import java.io.InputStream;

public final class DecryptingInputStream extends InputStream {

	private final InputStream source;

	public DecryptingInputStream(InputStream source) {
		this.source = source;
	}

	@Override
	public final int read() throws IOException {
		return source.read();
	}

	@Override
	public final int read(byte[] buffer) throws IOException {
		int num = source.read(buffer);
		if (num != -1) {
			// undo the fixed byte offset applied when the data was stored
			for (int i = 0; i < num; i++) {
				// The byte cast wraps the result, so a stored 7 yields -96 as a signed byte.
				buffer[i] = (byte) (buffer[i] - 103);
			}
		}
		return num;
	}
}

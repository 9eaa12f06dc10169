package com.google.android.gms.common;

final class jr extends fj {
	jr(byte[] encoded) {
		super(encoded);
	}

	@Override
	protected final byte[] b() {
		return j.a("");
	}
}

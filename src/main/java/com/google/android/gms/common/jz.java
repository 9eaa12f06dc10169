package com.google.android.gms.common;

final class jz extends fj {
	jz(byte[] encoded) {
		super(encoded);
	}

	@Override
	protected final byte[] b() {
		return j.a("");
	}
}

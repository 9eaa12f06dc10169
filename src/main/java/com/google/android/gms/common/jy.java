package com.google.android.gms.common;

final class jy extends fj {
	jy(byte[] encoded) {
		super(encoded);
	}

	@Override
	protected final byte[] b() {
		return j.a("");
	}
}

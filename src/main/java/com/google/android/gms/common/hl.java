package com.google.android.gms.common;

final class hl extends fj {

	hl(byte[] bytes) {
		super(bytes);
	}

	@Override
	protected final byte[] b() {
		return j.a("");
	}
}

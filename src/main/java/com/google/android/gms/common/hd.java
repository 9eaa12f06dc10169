package com.google.android.gms.common;

final class hd extends fj {

	hd(byte[] bytes) {
		super(bytes);
	}

	@Override
	protected final byte[] b() {
		return j.a("");
	}
}

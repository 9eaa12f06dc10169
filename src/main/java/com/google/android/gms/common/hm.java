package com.google.android.gms.common;

final class hm extends fj {

	hm(byte[] bytes) {
		super(bytes);
	}

	@Override
	protected final byte[] b() {
		return j.a("");
	}
}

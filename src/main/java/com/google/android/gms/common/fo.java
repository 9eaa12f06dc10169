package com.google.android.gms.common;

final class fo extends fj {
    fo(byte[] value) {
        super(value);
    }

    @Override
    protected final byte[] b() {
        return j.a("");
    }
}
